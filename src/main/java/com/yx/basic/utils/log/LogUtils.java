/*
 * Forwards a throwable to Logger.e, which ignores the log switch.
 */
package com.yx.basic.utils.log;

public class LogUtils {

    public static void e(String tag, Throwable t) {
        Logger.e(tag, t);
    }
}
