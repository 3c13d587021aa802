package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.fentalor.stock.utils.AppConfigHolder;
import com.tencent.mmkv.MMKV;
import com.yx.basic.common.AppEnvTools;

import feature.FeatureKey;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeFeatureCheckerTest {

    @Test
    public void theNavigationConfigPicksTheWatchlistMarketsButNeverTheMainlandOnes() throws Exception {
        // the app read the (empty) config at its start: drop that copy so the stored one is read
        Field raw = AppConfigHolder.class.getDeclaredField("cachedRawNavigationConfig");
        raw.setAccessible(true);
        raw.set(AppConfigHolder.INSTANCE, null);
        MMKV.defaultMMKV().putString("KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName(),
                "{\"version\":1,\"function\":{\"optional_hk\":true,\"optional_us\":false,"
                        + "\"optional_cn\":true,\"optional_zht\":true}}");
        TradeFeatureChecker checker = new TradeFeatureChecker();

        assertFalse(checker.isFeatureEnabled(FeatureKey.OPTIONAL_CN));
        // Stock Connect names the mainland markets although the mainland switch is off
        assertEquals(Arrays.asList("hk", "sz", "sh"), checker.getOptionalMarkets());
    }
}
