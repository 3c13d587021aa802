/*
 * Passes a callback and its throwable straight to ErrorLog.log.
 */
package errors;

public final class ErrorReporter {
    public static final void report(Callback<?> isolatedFunction, Throwable throwable) {
        ErrorLog.log(isolatedFunction, throwable);
    }
}
