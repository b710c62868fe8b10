package app.error;

/**
 * A billing call that did not answer OK, recorded with the crash reporter.
 */
public class BillingException extends Exception {
    public BillingException(String message) {
        super(message);
    }
}
