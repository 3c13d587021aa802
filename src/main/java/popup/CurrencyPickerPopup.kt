package popup

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.views.setListContent
import com.fentalor.stock.views.recycler.SlimAdapter
import currency.CurrencySymbolProvider

/**
 * The currencies of an exchange to pick from: the currencies that can be exchanged out of (the
 * keys of [pairs]) when [isSource], else those [sourceCurrency] exchanges into. The row of
 * [selectedCurrency] is shown selected; a tap dismisses the popup and hands the code picked to the
 * listener.
 */
class CurrencyPickerPopup(
    context: Context,
    private val selectedCurrency: String?,
    pairs: Map<String, List<String>>,
    sourceCurrency: String?,
    isSource: Boolean
) : PopupWindow(context) {

    fun interface OnSelectListener {
        fun onSelect(currency: String)
    }

    private var listener: OnSelectListener? = null

    init {
        val currencies: List<String> = if (isSource) pairs.keys.toList() else pairs[sourceCurrency] ?: emptyList()
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        SlimAdapter.create()
            .register(R.layout.item_money_type, String::class.java) { currency, injector ->
                injector.setText(R.id.tv_name, CurrencySymbolProvider.getSymbol(currency))
                injector.setSelected(R.id.tv_name, currency == selectedCurrency)
                injector.getItemView().setOnClickListener {
                    dismiss()
                    listener?.onSelect(currency)
                }
            }
            .attachTo(recyclerView)
            .updateData(currencies)
        setListContent(recyclerView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }
}
