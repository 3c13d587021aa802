package cancellation;

/**
 * A user action that was cancelled or gave nothing back (no picture taken, permission refused).
 */
public class CancelException extends RuntimeException {
    public CancelException(String message) {
        super(message);
    }
}
