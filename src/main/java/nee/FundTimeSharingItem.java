package nee;

import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;

/**
 * A fund's time-sharing (trend) entry as the watchlist caches it, keyed by the fund's ISIN.
 */
public class FundTimeSharingItem {
    public final FundTimeSharingResponse.ListDTO data;

    private FundTimeSharingItem(FundTimeSharingResponse.ListDTO data) {
        this.data = data;
    }

    public static FundTimeSharingItem from(FundTimeSharingResponse.ListDTO data) {
        return new FundTimeSharingItem(data);
    }
}
