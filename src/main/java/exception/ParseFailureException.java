package exception;

/**
 * Recorded with the crash reporter when a link could not be parsed.
 */
public class ParseFailureException extends Exception {
    public ParseFailureException(String message) {
        super(message);
    }
}
