/*
 * Puts a nested folder holding one file in the app's cache directory and calls
 * CacheManager.clearAll. It checks that the directory still exists and lists nothing, so nested
 * folders go too.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void clearAllEmptiesTheCacheDirAndKeepsIt() throws Exception {
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        File nested = new File(cacheDir, "img");
        // mkdirs returns false if the folder already exists, so a cache left dirty fails the test
        // here.
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.png").createNewFile());

        CacheManager.getInstance().clearAll();

        assertTrue(cacheDir.isDirectory());
        assertEquals(0, cacheDir.listFiles().length);
    }
}
