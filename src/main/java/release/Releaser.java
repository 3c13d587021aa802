package release;

import com.yx.basic.utils.log.Logger;

/** Notes the release of a shared object that holds nothing else to free. */
public final class Releaser {

    private Releaser() {
    }

    public static void release(Object obj) {
        Logger.debug("Releaser", "release " + obj.getClass().getSimpleName());
    }
}
