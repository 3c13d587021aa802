/*
 * Checks SkinHelper.isNightSkin for modes set through SkinManager: mode 2 gives night only once
 * the qualifiers add night, while with default qualifiers mode 1 gives night and mode 0 does not.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinHelperTest {

    @Test
    public void followingTheSystemStartsNightOnlyWhileTheSystemIsInNightMode() {
        SkinManager.setSkinMode(2);
        assertFalse(SkinHelper.isNightSkin());

        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(SkinHelper.isNightSkin());
    }

    @Test
    public void theNightModeStartsNightWhateverTheSystem() {
        SkinManager.setSkinMode(1);
        assertTrue(SkinHelper.isNightSkin());
        SkinManager.setSkinMode(0);
        assertFalse(SkinHelper.isNightSkin());
    }
}
