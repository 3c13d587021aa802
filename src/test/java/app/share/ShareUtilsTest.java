/*
 * Checks that ShareUtilsKtKt picks the change icon by the sign of a BigDecimal result (zero,
 * positive, negative), and that a loss's pickRandomText returns one of the R.array.pq strings.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.cni.sec.hk.R;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void theProfitCardFollowsTheSignOfTheResult() {
        // 0.00 counts as no change
        assertEquals(R.drawable.pcb, ShareUtilsKtKt.getChangeIconRes(new BigDecimal("0.00")));
        // 12.5 is positive and -3 is negative, so each must land on a different icon from zero's.
        assertEquals(R.drawable.pcg, ShareUtilsKtKt.getChangeIconRes(new BigDecimal("12.5")));
        assertEquals(R.drawable.pcy, ShareUtilsKtKt.getChangeIconRes(new BigDecimal("-3")));

        String[] lossComments = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.pq);
        // The pick is random, so only membership in the array is checked, not which entry comes
        // back.
        assertTrue(Arrays.asList(lossComments).contains(ShareUtilsKtKt.pickRandomText(new BigDecimal("-3"))));
    }
}
