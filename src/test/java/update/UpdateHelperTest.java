package update;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    @Test
    public void noUpdateCheckRunsWhileTheAppSignatureIsNotGenuine() {
        AtomicInteger checks = new AtomicInteger();

        UpdateHelper helper = UpdateHelper.getInstance().setup(checks::incrementAndGet, null, null);
        helper.startCheck();
        helper.onForeground(true);

        assertEquals(0, checks.get());
    }
}
