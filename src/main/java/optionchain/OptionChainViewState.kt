/*
 * Groups mutable LiveData for an option chain screen, so holders can both post and observe the
 * related quote, stock, maturity and layout values through one interface.
 */
package optionchain

import androidx.lifecycle.MutableLiveData
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo

interface OptionChainViewState {
    val optionRelatedQuote: MutableLiveData<QuoteInfo?>

    val optionRelatedStock: MutableLiveData<Stock?>

    val optionChainStyle: MutableLiveData<Int>

    val optionChainLen: MutableLiveData<Int>

    val maturityDateLiveData: MutableLiveData<Long?>


    val maturityPeriodTypeLiveData: MutableLiveData<Int>


    val marginBottom: MutableLiveData<Int>
}
