/*
 * Checks the red-point rule of NavigationCache on labels built from JSON: a label's dot shows
 * until saveRedPoint records it, and shows again once a label arrives with a larger
 * redPointTimeStamp.
 */
package com.fentalor.stock.model.storage.sharedpreferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.yx.basic.model.http.api.user.response.NavigationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationCacheTest {

    /**
     * Gson sets only id 7, the red-point flag and the given stamp; each call makes a new object,
     * so the saved label and the queried one are never the same instance.
     */
    private static NavigationResponse.Label label(long stamp) {
        return new Gson().fromJson("{\"id\":7,\"redPoint\":true,\"redPointTimeStamp\":" + stamp + "}",
                NavigationResponse.Label.class);
    }

    @Test
    public void redPointShowsUntilSeenAndAgainForANewerStamp() {
        // MMKV is initialised on the Robolectric application before any cache call in this test.
        MMKV.initialize(RuntimeEnvironment.getApplication());

        assertTrue(NavigationCache.shouldShowRedPoint(label(100)));
        NavigationCache.saveRedPoint(label(100));
        assertFalse(NavigationCache.shouldShowRedPoint(label(100)));
        // Stamp 200 is newer than the saved 100, so the dot is expected again without another
        // save.
        assertTrue(NavigationCache.shouldShowRedPoint(label(200)));
    }
}
