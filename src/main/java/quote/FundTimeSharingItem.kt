package quote

import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse

/** The fund time-sharing line cached per isin by [QuoteCache]. */
class FundTimeSharingItem(val isin: String?) {
    companion object {
        @JvmStatic
        fun from(item: FundTimeSharingResponse.ListDTO) = FundTimeSharingItem(item.isin)
    }
}
