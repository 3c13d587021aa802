package cache;

import android.content.Context;

import com.yx.basic.base.BaseApplication;

import java.io.File;

/**
 * The app's disk caches: its internal and external cache directories.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes everything under the cache directories; the directories themselves stay.
     */
    public void clearAll() {
        Context context = BaseApplication.getAppContext();
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            clear(child);
            child.delete();
        }
    }
}
