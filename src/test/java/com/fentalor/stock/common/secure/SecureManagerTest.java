package com.fentalor.stock.common.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.enter.MainActivityTabsTest;
import com.fentalor.stock.module.user.LockActivity;
import com.fentalor.stock.module.user.SkinSettingActivity;
import com.tencent.mmkv.MMKV;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.LoginResponse;

import feature.FeatureKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;


/**
 * The app lock: a logged-in user with the lock on sees the lock screen on coming back after longer
 * in the background than the lock time (30 minutes by default), not after a shorter stay.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureManagerTest {

    @Before
    public void setUp() throws Exception {
        MMKV.defaultMMKV().putString("KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName(),
                "{\"version\":1,\"function\":{\"setting_login_facefingerprint\":true}}");
        new MainActivityTabsTest().forgetTheConfig();
        // the strategy keeps its first answer per feature, so a config read still running from an
        // earlier test cannot change these answers after this point
        assertTrue(SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.SETTING_LOGIN_FACEFINGERPRINT));
        assertFalse(SingleManager.getFeatureStrategy().anyFeatureEnabledIn(FeatureKey.DIRECT_LOGIN, FeatureKey.ACCOUNT_LOGIN));
        // activities of earlier tests in this JVM were never stopped
        setField(SecureManager.INSTANCE, "activitiesStarted", 0);
        SingleManager.getUserManager().login(
                SingleManager.getGson().fromJson("{\"uuid\":7,\"token\":\"token\"}", LoginResponse.class));
        SecureManager.INSTANCE.setLockSwitch(true);
    }

    @After
    public void tearDown() throws Exception {
        SecureManager.INSTANCE.setLockSwitch(false);
        SingleManager.getUserManager().deleteUser(SingleManager.getUserInfo());
        MMKV.defaultMMKV().remove("KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName());
        new MainActivityTabsTest().forgetTheConfig();
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Intent comeBackAfter(ActivityController<? extends Activity> screen, Duration away) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(away);
        while (shadowOf(screen.get()).getNextStartedActivity() != null) { }
        screen.restart().resume();
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void lockScreenAfterLongerThanTheLockTimeAway() {
        ActivityController<SkinSettingActivity> screen = Robolectric.buildActivity(SkinSettingActivity.class).setup();

        assertNull(comeBackAfter(screen, Duration.ofMinutes(5)));
        Intent lock = comeBackAfter(screen, Duration.ofMinutes(31));
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void lockScreenOnAColdStart() throws Exception {
        // a new process: no screen of the app has gone to the background yet
        setField(SecureManager.INSTANCE, "isFirstStartup", true);
        setField(SecureManager.INSTANCE, "lastAppActiveTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !LockActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }
}
