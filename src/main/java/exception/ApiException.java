package exception;

/** A request the server answered with an error code. */
public class ApiException extends RuntimeException {
}
