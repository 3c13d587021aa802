/*
 * Checks the deal statistics formatters: volumes shortened by magnitude with their sign kept, and
 * exchange codes turned into names.
 */
package app.quote.deal;

import static org.junit.Assert.assertEquals;

import com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealStaticsFormatterTest {

    @Test
    public void volumesShortenByMagnitudeAndKeepTheirSign() {
        // 2345678 is 2.345678M, shown as 2.35M. -2500 is -2.5K, with no trailing zero. 12 stays as
        // it is.
        assertEquals("2.35M", DealStaticsFormatterKt.formatVolume(2_345_678));
        assertEquals("-2.5K", DealStaticsFormatterKt.formatVolume(-2_500));
        assertEquals("12", DealStaticsFormatterKt.formatVolume(12));
    }

    @Test
    public void exchangesShowTheirProtocolName() {
        DealStaticsExchangeData.ExchangeData data = new DealStaticsExchangeData.ExchangeData();
        // 301 maps to NASDAQ. An unmapped code such as 307 is shown as it stands, and null data
        // gives "--".
        data.exchange = "301";
        assertEquals("NASDAQ", DealStaticsFormatterKt.formatExchangeName(data));
        data.exchange = "307";
        assertEquals("307", DealStaticsFormatterKt.formatExchangeName(data));
        assertEquals("--", DealStaticsFormatterKt.formatExchangeName(null));
    }
}
