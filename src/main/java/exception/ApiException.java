package exception;

/**
 * A server answer whose envelope reports an error, with the server's message.
 */
public class ApiException extends RuntimeException {
    public ApiException(String msg) {
        super(msg);
    }
}
