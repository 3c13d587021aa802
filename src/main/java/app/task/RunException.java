/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package app.task;

public class RunException extends RuntimeException {
    public RunException(String message, Throwable cause) {
        super(message, cause);
    }

}
