/*
 * Fills in the Attaches hooks for a ViewPager2. The adapter is the pager's own, and data changes
 * are observed by a ViewPager2DataObserver that wraps the given callback. The pager handed to the
 * indicator is a ViewPager2Pager around the same ViewPager2.
 */
package com.fentalor.stock.banner.attacher

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fentalor.stock.banner.indicator.PagerIndicator
import attacher.Attaches

public class ViewPager2Attaches : Attaches<ViewPager2, RecyclerView.Adapter<*>>() {
    /**
     * Null while no adapter is set on the pager.
     */
    override fun adapterOf(attachable: ViewPager2): RecyclerView.Adapter<*>? = attachable.adapter

    override fun registerDataObserver(
        attachable: ViewPager2,
        adapter: RecyclerView.Adapter<*>,
        onChanged: () -> Unit
    ) {
        val dataObserver = ViewPager2DataObserver(onChanged)
        // A new observer is created and registered on each call.
        adapter.registerAdapterDataObserver(dataObserver)
    }

    override fun buildPager(
        attachable: ViewPager2,
        adapter: RecyclerView.Adapter<*>
    ): PagerIndicator.Pager {
        // The adapter argument is not needed, because ViewPager2Pager reads the count from the
        // pager.
        return ViewPager2Pager(attachable)
    }
}
