/*
 * Pages through a fixed list of fragments in order; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the visible page is resumed.
 */
package com.fentalor.stock.module.quote.stockpicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PickerTabAdapter(fm: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    private var fragments: List<Fragment> = fragments

    override fun getCount(): Int {
        return fragments.size
    }
}
