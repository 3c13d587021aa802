/*
 * Binds each Stock of the adapter's data list to a row of name and code, colouring the first
 * case-insensitive match of the stored keyword in the primary colour. The keyword is read only
 * while a row is bound, so setKeyword alone changes nothing on screen: rows show the new keyword
 * only once they are bound again.
 */
package com.fentalor.stock.module.trade.order

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter
import com.yx.quote.domainmodel.model.Stock

/**
 * The stocks found on the intraday-margin search page: name and code, with the part that matches
 * the keyword of the search (setKeyword) in the primary colour.
 */
class DailyMarginSearchAdapter(context: Context) :
    SimpleRecyclerAdapter<DailyMarginSearchAdapter.Holder, Stock>(context) {

    /**
     * Null or empty means nothing is highlighted.
     */
    private var keyword: String? = null

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun currentKeyword(): String? = keyword

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_daily_margin_search, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // mDataList and mContext come from SimpleRecyclerAdapter.
        val stock = mDataList[position]
        holder.name.text = highlight(stock.name)
        holder.code.text = highlight(stock.code)
    }

    /** Marks the first match of the keyword, ignoring case. */
    private fun highlight(text: String?): CharSequence {
        // A null name or code is shown as empty text rather than as "null".
        val value = text ?: ""
        val word = keyword
        // Example: keyword "ten" in "Tencent" gives start 0, so the span covers 0 to 3 ("Ten"). No
        // match gives -1, and the plain text is returned without a span.
        val start = if (word.isNullOrEmpty()) -1 else value.indexOf(word, ignoreCase = true)
        if (start < 0) return value
        return SpannableString(value).apply {
            setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(mContext, R.color.colorPrimary)),
                start, start + word!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * The two TextViews are looked up once per inflated row, not on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val code: TextView = view.findViewById(R.id.tv_code)
    }
}
