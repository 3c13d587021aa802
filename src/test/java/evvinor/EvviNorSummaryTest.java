/*
 * Builds a three-record net-inflow stream for one stock and checks the upper and lower bounds that
 * EvviNorSummary derives from it.
 */
package evvinor;

import static org.junit.Assert.assertEquals;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.EvviNorData;
import com.yx.quote.domainmodel.stream.EvviNorStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EvviNorSummaryTest {

    /**
     * Only time and netin are set; every other field keeps its default.
     */
    private static EvviNorData record(long time, double netin) {
        EvviNorData data = new EvviNorData();
        data.time = time;
        data.netin = netin;
        return data;
    }

    @Test
    public void theBoundsAreTheLargestAndSmallestNetInflowWithZeroKeptInside() {
        EvviNorStream stream = new EvviNorStream(Collections.singletonList(Stock.newStock("sh", "600000")), 0);
        List<EvviNorData> records = new ArrayList<>(Arrays.asList(record(930, 5), record(931, 20), record(932, 8)));
        // With inflows 5, 20 and 8, the smallest record is 5, yet the expected lower bound below
        // is 0.
        stream.setDatas(records);

        EvviNorSummary summary = new EvviNorSummary(stream);

        assertEquals(20, summary.getMaxNetIn(), 0);
        // all inflows are positive, so the lower bound is clamped to 0
        assertEquals(0, summary.getMinNetIn(), 0);
    }
}
