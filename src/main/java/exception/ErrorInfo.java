package exception;

/**
 * A parse failure whose message is meant for the user as it is.
 */
public class ErrorInfo extends Exception {
    public ErrorInfo(String message) {
        super(message);
    }
}
