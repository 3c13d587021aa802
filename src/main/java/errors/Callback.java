package errors;

/**
 * A callback whose failure ErrorReporter hands to ErrorLog.
 */
public interface Callback<T> {
}
