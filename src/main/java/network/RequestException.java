package network;

/**
 * A request that failed on its way to or from the server; the application counts it among the
 * network errors (not reported as a crash).
 */
public class RequestException extends RuntimeException {

    public RequestException(String message) {
        super(message);
    }
}
