package release;

import com.yx.basic.utils.log.Logger;

/**
 * Logs the end of a Releasable's life once it has let go of what it held.
 */
public class Releaser {
    public static void release(Releasable releasable) {
        Logger.debug("Releaser", "release " + releasable.getClass().getSimpleName());
    }
}
