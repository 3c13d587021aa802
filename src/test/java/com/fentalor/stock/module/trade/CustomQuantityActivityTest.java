/*
 * Writes a navigation config that turns on TRADE_ACCOUNT_HK into MMKV, drops AppConfigHolder's
 * cached raw copy and installs TradeFeatureChecker. It then opens the preset quantity screen,
 * types into the first HK input, confirms from the title bar, and reads the saved presets back
 * through loadConfig.
 */
package com.fentalor.stock.module.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.setting.TradeFeatureChecker;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.AppConfigHolder;
import com.tencent.mmkv.MMKV;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.SingleManager;
import feature.FeatureKey;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The preset order quantities: typed in with grouping, kept once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomQuantityActivityTest {

    @Test
    public void confirmedPresetsAreKept() throws Exception {
        // the server's navigation config opens the HK trade account (the app read an empty one at start)
        MMKV.defaultMMKV().putString("KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName(),
                "{\"version\":1,\"function\":{\"" + FeatureKey.TRADE_ACCOUNT_HK.key() + "\":true}}");
        // The field is private, so reflection reaches it and nulls it on the INSTANCE singleton,
        // dropping the copy read at start.
        Field raw = AppConfigHolder.class.getDeclaredField("cachedRawNavigationConfig");
        raw.setAccessible(true);
        raw.set(AppConfigHolder.INSTANCE, null);
        SingleManager.putFeatureStrategy(new TradeFeatureChecker());
        ActivityController<CustomQuantityActivity> controller = Robolectric.buildActivity(CustomQuantityActivity.class).setup();
        CustomQuantityActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create and bind its
        // rows; without a layout, the input lookup below finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        EditText first = list.findViewById(R.id.et_input_1);
        assertTrue("a market's inputs are listed", first != null);

        first.setText("12345");
        // Grouping is applied as the text is set: 12345 shows as 12,345.
        assertEquals("12,345", first.getText().toString());

        activity.findViewById(R.id.title_bar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CustomQuantityActivity.CustomQualityConfig config = CustomQuantityActivity.Companion.loadConfig();
        // The grouped text is saved as the plain number 12345; the US presets, never touched, stay
        // four zeros.
        assertEquals(12345L, config.getHkQuantity()[0]);
        assertArrayEquals(new long[]{0, 0, 0, 0}, config.getUsQuantity());
    }
}
