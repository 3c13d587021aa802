/*
 * Checks QuoteFormatter's strings for amounts, volumes, the adjust label, the order ratio and
 * option figures. The unit system is switched with GlobalConfig.setSdkMode after LanguageSettings
 * is initialised. The quote objects are built by hand with just the fields these checks set.
 */
package app.finance;

import static org.junit.Assert.assertEquals;

import app.util.LanguageSettings;


import com.yx.basic.common.GlobalConfig;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuoteFormatterTest {

    @Test
    public void amountsTakeTheUnitsOfTheLanguageModeRoundedHalfUp() {
        LanguageSettings.init(RuntimeEnvironment.getApplication());
        // Mode 2 uses 万 and 亿. 12355 becomes 1.2355万, rounded to 1.24, with a plus sign because
        // the last argument is true. -123456789 becomes -1.23456789亿, shown as -1.23.
        GlobalConfig.setSdkMode(2);
        assertEquals("+1.24万", QuoteFormatter.formatAmount(12355, 2, true));
        assertEquals("-1.23亿", QuoteFormatter.formatAmount(-123456789, 2, true));
        // 9999 is below one 万, so it stays unscaled.
        assertEquals("9999", QuoteFormatter.formatVolume(9999));

        GlobalConfig.setSdkMode(3);
        // Mode 3 uses K and M. 123456789 is 123.456789M, shown as 123.46M. 12355 is 12.355K,
        // rounded half up to 12.36K.
        assertEquals("123.46M", QuoteFormatter.formatAmount(123456789));
        assertEquals("12.36K", QuoteFormatter.formatVolume(12355));

        // the charts' adjust label: unknown types read as the default, forward
        assertEquals("Not adj.", QuoteFormatter.formatAdjustType(0));
        assertEquals("Fwd adj.", QuoteFormatter.formatAdjustType(7));
    }

    @Test
    public void orderRatioAndOptionValuesKeepTheirSign() {
        // One order-book level with bids 300 and asks 100 gives (300 - 100) / (300 + 100) = 50%.
        // It is shown signed with two decimals.
        PositionQuoteData.PositionItem level = new PositionQuoteData.PositionItem();
        level.bid_size = 300;
        level.ask_size = 100;
        QuoteInfo quote = new QuoteInfo();
        quote.price_base = 2;
        quote.position_quote = new PositionQuoteData();
        quote.position_quote.position_list = Arrays.asList(level);
        assertEquals("+50.00%", QuoteFormatter.formatOrderRatio(quote));

        // a put struck at 100 with the underlying at 110: out of the money, no intrinsic value
        quote.stock = Stock.newStock("us", "AAPL");
        Stock.OptionInfo option = new Stock.OptionInfo();
        option.strikePrice = 100;
        // Strike 100, underlying 110, option price 4. Moneyness is (100 - 110) / 100 = -10%.
        // Intrinsic value is max(0, 100 - 110) = 0. Break-even is 100 - 4 = 96.
        option.call_put_flag = 2;
        quote.stock.setOptionInfo(option);
        quote.quote_data = new QuoteData();
        quote.quote_data.now = 4;
        quote.quote_data.relativeStockData = new QuoteData.RelativeStockData();
        quote.quote_data.relativeStockData.now = 110;
        assertEquals("-10.00%", QuoteFormatter.formatMoneyness(quote));
        assertEquals("0.00", QuoteFormatter.formatIntrinsicValue(quote));
        assertEquals("96.00", QuoteFormatter.formatBreakEvenPoint(quote));

        // expiring ten days from today
        option.expDate = Long.parseLong(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 10 * 86_400_000L)));
        assertEquals("10", QuoteFormatter.formatRemainingDays(quote));
    }
}
