package com.fentalor.stock.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A link opened from outside, while the app is not running, goes to the launcher with its data and
 * extras, and the trampoline closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    private Field activeInstances;
    private Object leftOver;

    @Before
    public void noMainScreen() throws Exception {
        // main screens of earlier tests in this JVM were never destroyed
        activeInstances = MainActivity.class.getDeclaredField("activeInstances");
        activeInstances.setAccessible(true);
        leftOver = activeInstances.get(null);
        activeInstances.set(null, 0);
    }

    @After
    public void restore() throws Exception {
        activeInstances.set(null, leftOver);
    }

    @Test
    public void coldStartHandsTheLinkToTheLauncher() {
        Uri link = Uri.parse("brokerapp-hk://stock.app/stock_detail?market=hk&code=00700");
        Intent intent = new Intent(Intent.ACTION_VIEW, link).putExtra("from", "browser");
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();

        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertEquals("browser", next.getStringExtra("from"));
        assertTrue(scheme.isFinishing());
    }
}
