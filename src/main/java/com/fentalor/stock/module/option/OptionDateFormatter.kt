package com.fentalor.stock.module.option

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.conduct.http.api.response.OptionDateResponse

/** Labels an expiry date tab: the date (yyyyMMdd shown as yyyy/MM/dd) and the days left. */
object OptionDateFormatter {

    @JvmStatic
    fun format(data: OptionDateResponse.OptionDateBean): String {
        val date = data.maturityDate.toString()
        val text = if (date.length == 8) "${date.substring(0, 4)}/${date.substring(4, 6)}/${date.substring(6)}" else date
        return String.format(ResourceUtils.getString(R.string.option_date_days), text, data.remainingTime)
    }
}
