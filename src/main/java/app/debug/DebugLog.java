package app.debug;

import com.yx.basic.utils.log.Logger;

/**
 * Debug log of the measuring helpers: a label with a width and a height.
 */
public class DebugLog {

    public static void log(String label, int width, int height) {
        Logger.d("DebugLog", label + " " + width + "," + height);
    }
}
