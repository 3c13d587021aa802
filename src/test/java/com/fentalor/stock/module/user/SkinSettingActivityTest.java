package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentalor.stock.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.SkinManager;

/**
 * The skin screen stores the picked mode; the night skin is stored only once its package loads.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinSettingActivityTest {

    @Before
    public void setUp() {
        // What the app's Application does first (BaseApplication.onCreate); the settings live there.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SkinManager.setSkinMode(0);
    }

    @Test
    public void followSystemIsStoredAndNightWaitsForItsPackage() {
        SkinSettingActivity activity = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
        // the icons take one tap per interval, counted from the device's boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.iv_follow_sys_skin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SkinManager.getSkinMode());

        // The night package is not among the skins that load here, so the stored mode stays.
        activity.findViewById(R.id.iv_night_skin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SkinManager.getSkinMode());
    }
}
