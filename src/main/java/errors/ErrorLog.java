package errors;

import com.yx.basic.utils.log.Logger;

/**
 * Writes a failed callback and its throwable to the app's log.
 */
public final class ErrorLog {
    public static void log(Callback<?> callback, Throwable throwable) {
        Logger.error("ErrorLog", String.valueOf(callback), throwable);
    }
}
