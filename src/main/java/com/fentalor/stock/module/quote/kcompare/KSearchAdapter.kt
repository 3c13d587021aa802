package com.fentalor.stock.module.quote.kcompare

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter
import flag.GreyFlag

/**
 * Rows of the K-line comparison picker: name, code with market and the check mark of a picked
 * stock. The keyword is the search the rows answer, so a late reply for older text is dropped.
 */
class KSearchAdapter(context: Context) : SimpleRecyclerAdapter<KSearchAdapter.ViewHolder, GreyFlag>(context) {

    private var searchKeyword: String? = null

    val keyword: String?
        get() = searchKeyword

    fun setKeyword(keyword: String?) {
        searchKeyword = keyword
    }

    override fun onCreateView(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_k_search, parent, false))

    override fun onBindView(holder: ViewHolder, position: Int) {
        val stock = mDataList[position].data
        holder.nameText.text = stock.name
        holder.codeText.text = "${stock.code}.${stock.market?.uppercase()}"
        holder.checkIcon.visibility = if (mDataList[position].isSelected) View.VISIBLE else View.INVISIBLE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.stock_name_tv)
        val codeText: TextView = itemView.findViewById(R.id.stock_code_tv)
        val checkIcon: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
