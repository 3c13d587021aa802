/*
 * Returns the value unchanged, and throws NullPointerException with the given message when the
 * value is null.
 */
package util;

/**
 * Utility for null validation.
 */
public final class NullChecks {

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

}
