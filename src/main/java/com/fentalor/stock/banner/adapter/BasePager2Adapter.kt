/*
 * Base RecyclerView adapter for ViewPager2 pages that owns a private item list and makes one
 * view-binding holder type. Subclasses supply createBinding and onBindViewHolder. setDataList
 * replaces the whole list and refreshes every page, and getDataList gives subclasses read access
 * while binding.
 */
package com.fentalor.stock.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.utils.ResourceUtils

public abstract class BasePager2Adapter<T, B : ViewBinding> : RecyclerView.Adapter<BindingViewHolder<B>>() {
    private val dataList = mutableListOf<T>()
    /**
     * Returns the backing list itself, typed read-only, so it reflects later setDataList calls.
     */
    public fun getDataList(): List<T> = dataList
    override fun getItemCount(): Int = dataList.size
    protected fun getFormattedString(id: Int, vararg formatArgs: Any): String {
        return ResourceUtils.getFormattedString(id, *formatArgs)
    }
    protected fun getString2(id: Int): String = ResourceUtils.getString(id)

    /**
     * Copies the items, so later changes to the caller's list don't reach the adapter; null
     * empties it.
     */
    public fun setDataList(list: List<T>?) {
        dataList.clear()
        dataList.addAll(list ?: mutableListOf())
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored: every page uses the same binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<B> {
        val binding = createBinding(parent)
        return BindingViewHolder(binding)
    }

    protected abstract fun createBinding(parent: ViewGroup): B
}
