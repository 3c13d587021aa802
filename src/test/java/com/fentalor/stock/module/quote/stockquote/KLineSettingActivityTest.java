/*
 * Checks that KLineSettingActivity keeps its choices once the screen is finished. The test picks
 * the third adjust option and taps the fourth sub-indicator. It then reads the adjust type back
 * from KlineSettingsStore and the first tech name from Settings2.
 */
package com.fentalor.stock.module.quote.stockquote;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fentalor.stock.R;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.KlineSettingsStore;
import settings.Settings2;
import tip.TipTools;

@RunWith(RobolectricTestRunner.class)
public class KLineSettingActivityTest {

    @Test
    public void theChosenAdjustTypeAndTheTappedIndicatorAreKeptWhenTheScreenCloses() {
        // The signature check fails here; its dialog is asked of tip tools that show nothing.
        SingleManager.putTipTools((TipTools) Proxy.newProxyInstance(TipTools.class.getClassLoader(),
                new Class<?>[]{TipTools.class}, (proxy, method, args) -> null));
        // The proxy installed above answers every TipTools call with null, so any dialog the
        // activity requests shows nothing.
        KLineSettingActivity activity = Robolectric.buildActivity(KLineSettingActivity.class).setup().get();
        RadioGroup adjust = activity.findViewById(R.id.rg_adjust);
        // The third radio child is expected back as adjust type 2.
        adjust.check(adjust.getChildAt(2).getId());
        LinearLayout subTechs = activity.findViewById(R.id.ll_sub_tech);
        // Tapping the fourth sub-indicator is expected to make "KDJ" the first of the stored tech
        // names.
        subTechs.getChildAt(3).performClick();

        // The stores are read only after finish, so the values must be in place once the screen
        // closes.
        activity.finish();

        assertEquals(2, KlineSettingsStore.getAdjustType());
        assertEquals("KDJ", Settings2.getInstance().getTechNames().get(0));
    }
}
