package com.yx.quote.domainmodel.model.quote.data;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData;

/**
 * Main realtime quote of a security: prices (already divided by the price base), volumes, changes and the blocks that only some kinds of security carry.
 */
public class QuoteData {

    public long time;
    public double now;
    public double open;
    public double high;
    public double low;
    public double close;
    public double pclose;
    public double avg;
    public double change;
    public double roc;
    public long volume;
    public double amount;
    public int trading_status;
    public double week52_high;
    public double week52_low;
    public int gearingRatio;
    public double turnover_rate;
    /** Volume ratio: the volume per minute so far against that of the last five days. */
    public double volume_ratio;
    public double accer;
    public double pctChg5day;
    public double pctChg10day;
    public double pctChg30day;
    public double pctChg60day;
    public double pctChg120day;
    public double pctChg250day;
    public double pctChg1year;
    public double thisYearRoc;
    public QuoteBasic quoteBasic;
    public OptionData optionData;
    public RelativeStockData relativeStockData;
    public SecuData secu_data;
    public SectorData sectorData;

    public long getTime() {
        return time;
    }

    public double getNow() {
        return now;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public double getPclose() {
        return pclose;
    }

    public double getAvg() {
        return avg;
    }

    public double getChange() {
        return change;
    }

    public double getRoc() {
        return roc;
    }

    public long getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public int getTrading_status() {
        return trading_status;
    }

    public double getWeek52_high() {
        return week52_high;
    }

    public double getWeek52_low() {
        return week52_low;
    }

    public int getGearingRatio() {
        return gearingRatio;
    }

    public double getTurnover_rate() {
        return turnover_rate;
    }

    public double getVolume_ratio() {
        return volume_ratio;
    }

    public double getAccer() {
        return accer;
    }

    public double getPctChg5day() {
        return pctChg5day;
    }

    public double getPctChg10day() {
        return pctChg10day;
    }

    public double getPctChg30day() {
        return pctChg30day;
    }

    public double getPctChg60day() {
        return pctChg60day;
    }

    public double getPctChg120day() {
        return pctChg120day;
    }

    public double getPctChg250day() {
        return pctChg250day;
    }

    public double getPctChg1year() {
        return pctChg1year;
    }

    public QuoteBasic getQuoteBasic() {
        return quoteBasic;
    }

    public SecuData getSecu_data() {
        return secu_data;
    }

    public SectorData getSectorData() {
        return sectorData;
    }

    /**
     * Trading steps of the security, as text.
     */
    public static class QuoteBasic {

        public String tickSize;
        public String stepSize;
    }

    /**
     * Option-only figures.
     */
    public static class OptionData {

        public double implied_volatility;
        public double riskFreeInterestRate;
        public double delta;
        public double gamma;
        public double theta;
        public double vega;
    }

    /**
     * The underlying of a derivative.
     */
    public static class RelativeStockData {

        public Stock stock;
        public double now;
        public double roc;

        public Stock getStock() {
            return stock;
        }

        public double getNow() {
            return now;
        }

        public double getRoc() {
            return roc;
        }
    }

    /**
     * Links to the same company on other markets.
     */
    public static class SecuData {

        public AHStockData ah;
        public ADRHStockData adr;

        public AHStockData getAh() {
            return ah;
        }
    }

    /**
     * Rise and fall counts of a sector.
     */
    public static class SectorData {

        public int rise_num;
        public int fall_num;
        public int draw_num;
    }

    /**
     * Crypto quote: prices are decimal text.
     */
    public static class CryptosQuoteData {

        public String now;
        public String pclose;
        public String open;
        public String high;
        public String low;
        public String volume;
        public String amount;
        public String change;
        public String roc;
        public QuoteBasic quoteBasic;

        public String getNow() {
            return now;
        }

        public String getPclose() {
            return pclose;
        }

        public String getOpen() {
            return open;
        }

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }

        public String getVolume() {
            return volume;
        }

        public String getAmount() {
            return amount;
        }

        public String getChange() {
            return change;
        }

        public String getRoc() {
            return roc;
        }

        public QuoteBasic getQuoteBasic() {
            return quoteBasic;
        }
    }
}
