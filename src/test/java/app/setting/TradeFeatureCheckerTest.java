package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.yx.basic.base.TestApplication;

import com.tencent.mmkv.MMKV;
import com.yx.basic.common.AppEnvTools;

import feature.FeatureKey;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TradeFeatureCheckerTest {

    @Test
    public void theNavigationConfigPicksTheWatchlistMarketsButNeverTheMainlandOnes() {
        MMKV.defaultMMKV().putString("KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName(),
                "{\"version\":1,\"function\":{\"optional_hk\":true,\"optional_us\":false,"
                        + "\"optional_cn\":true,\"optional_zht\":true}}");
        TradeFeatureChecker checker = new TradeFeatureChecker();

        assertFalse(checker.isFeatureEnabled(FeatureKey.OPTIONAL_CN));
        // Stock Connect names the mainland markets although the mainland switch is off
        assertEquals(Arrays.asList("hk", "sz", "sh"), checker.getOptionalMarkets());
    }
}
