/*
 * Shows deal statistics for one stock, with drop-down filters for trade direction, period and date
 * that write into a filter object held by the activity-scoped view model. initBaseView takes that
 * object from the view model and sets its period type from the session-type argument. It then
 * attaches the price page and binds the period label, while onViewCreated asks for the list of
 * available days. Each filter callback updates its label, changes one field of the filter object
 * and calls reloadData, so the view model reloads with the new filters. A radio group switches
 * between a price page and an exchange page, both kept as child fragments.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import quotemodel.DealParams
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentDealStaticsBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindModelFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import app.util.DateUtil
import quotemodel.StockDetail

class DealStaticsFragment : BaseBindModelFragment<FragmentDealStaticsBinding, TickDealViewModel>() {
    companion object {
        /**
         * The session type travels in the arguments bundle so it is read back in initBaseView.
         */
        fun newInstance(sessionType: Int): DealStaticsFragment {
            val args = Bundle()
            args.putInt("key_session_type", sessionType)
            val fragment = DealStaticsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This object comes from the shared view model, so every selection made here is also seen by
     * the view model's loaders and any fragment sharing it.
     */
    private lateinit var params: DealParams

    private val directionPopup: FilterPopup by lazy {
        FilterPopup(
            requireContext(),
            ResourceUtils.getStringArray(R.array.deal_directions).toList()
        ) { index, label -> onDirectionSelected(index, label) }
    }

    /**
     * Built on first click, so it reads params.periodType as it is at that moment. Entry i of
     * values is the period type for label i; US and HK markets have a fourth option that other
     * markets lack.
     */
    private val periodPopup: FilterPopup by lazy {
        val labels = when {
            mViewModel.stock.market == "us" -> ResourceUtils.getStringArray(R.array.deal_period_us)
            mViewModel.stock.market == "hk" -> ResourceUtils.getStringArray(R.array.deal_period_hk)
            else -> ResourceUtils.getStringArray(R.array.deal_period_hs)
        }
        val isUSOrHK = mViewModel.stock.market == "us" || mViewModel.stock.market == "hk"
        val values = if (isUSOrHK) arrayOf(3, 0, 1, 2) else arrayOf(3, 0, 1)

        FilterPopup(requireContext(), labels.toList()) { index, label ->
            onPeriodSelected(values, index, label)
        }.also { popup ->
            popup.addItem(labels[0])
            // Both the first label and the label whose value matches the current period are passed
            // to addItem. When the period type is 3, labels[0] is passed twice.
            values.forEachIndexed { index, i ->
                if (i == params.periodType) {
                    popup.addItem(labels[index])
                }
            }
        }
    }

    /**
     * US stocks also reload the exchange breakdown before the common statistics.
     */
    private fun reloadData() {
        if (mViewModel.stock.isUSStock()) {
            mViewModel.loadDealStaticsExchange()
        }
        mViewModel.loadDealStatics()
    }

    private fun onDirectionSelected(index: Int, label: String) {
        mViewBinding.tvDirection.text = label
        params.direction = index

        // The direction index maps to a fixed list of codes sent through detailLiveData. For
        // example, index 2 sends [1, 3], and 0 or any unlisted index sends an empty list.
        val labels = when (index) {
            1 -> listOf(2, 3)
            2 -> listOf(1, 3)
            3 -> listOf(3)
            4 -> listOf(1, 2)
            else -> emptyList()
        }

        // Session type 0 maps to 1 and every other session type maps to 2.
        val type = if (params.sessionType == 0) 1 else 2
        mViewModel.detailLiveData.value = StockDetail(labels, params.direction, type)
        reloadData()
    }

    private fun onPeriodSelected(values: Array<Int>, index: Int, label: String) {
        mViewBinding.tvPeriod.text = label
        params.periodType = values[index]
        reloadData()
    }

    private fun bindPeriodView() {
        mViewBinding.tvDirection.setOnClickListener { directionPopup.showAsDropDown(it) }
        val labels = when {
            mViewModel.stock.market == "us" -> ResourceUtils.getStringArray(R.array.deal_period_us)
            mViewModel.stock.market == "hk" -> ResourceUtils.getStringArray(R.array.deal_period_hk)
            else -> ResourceUtils.getStringArray(R.array.deal_period_hs)
        }
        val values = if (mViewModel.stock.market == "us" || mViewModel.stock.market == "hk") arrayOf(3, 0, 1, 2) else arrayOf(3, 0, 1)
        // If the current period type is not in values, indexOf returns -1 and the first label is
        // shown. For example, on a non-US, non-HK market with period type 2 the values are [3, 0,
        // 1], so labels[0] is used.
        mViewBinding.tvPeriod.text = labels[values.indexOf(params.periodType).coerceAtLeast(0)]
        mViewBinding.tvPeriod.setOnClickListener {
            periodPopup.showAsDropDown(it)
        }
    }

    private fun createPage(pageIndex: Int): Fragment {
        return if (pageIndex == 1) {
            DealStaticsExchangeFragment.newInstance()
        } else {
            DealStaticsPriceFragment.create()
        }
    }

    /**
     * Pages are hidden rather than removed, so a page keeps its state when the user switches back.
     * Committing now makes the change happen before this call returns.
     */
    private fun showStatsPage(pageIndex: Int) {
        val transaction = childFragmentManager.beginTransaction()
        for (fragment in childFragmentManager.fragments) {
            transaction.hide(fragment)
        }

        val tag = pageTag(pageIndex)
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.content, createPage(pageIndex), tag)
        }

        transaction.commitNowAllowingStateLoss()
    }

    private fun pageTag(pageIndex: Int): String {
        return if (pageIndex == 1) "statics_exchange" else "statics_price"
    }

    /**
     * Timestamps arrive as yyyyMMddHHmmssSSS digits and are shown as dates only. The list needs at
     * least one entry because labels[0] is read. Each call builds a new popup and replaces the
     * click listener.
     */
    private fun setTimeList(timeList: List<Long>) {
        val labels = timeList.map {
            DateUtil.changeDateFormat(it.toString(), "yyyyMMddHHmmssSSS", "yyyy-MM-dd")
        }

        val popup = FilterPopup(requireContext(), labels) { index, label ->
            onTimeSelected(timeList, index, label)
        }.apply {
            addItem(labels[0])
        }

        mViewBinding.tvDate.text = labels[0]
        mViewBinding.tvDate.setOnClickListener {
            popup.showAsDropDown(it)
        }
    }

    private fun onTimeSelected(timeList: List<Long>, index: Int, label: String) {
        mViewBinding.tvDate.text = label
        // The selected index into the date labels picks the matching raw timestamp.
        params.time = timeList[index]
        reloadData()
    }

    override fun initBaseView(v: View) {
        super.initBaseView(v)
        // params must be assigned here before bindPeriodView or any popup reads it.
        params = mViewModel.dealStaticsArgs
        arguments?.apply {
            val sessionType = getInt("key_session_type")
            // the session type argument selects the initial period type
            params.periodType = when (sessionType) {
                // Session types 0 to 3 map to period types 3, 0, 1 and 2. Any other value falls
                // back to 3.
                0 -> 3
                1 -> 0
                2 -> 1
                3 -> 2
                else -> 3
            }
        }

        // The price/exchange switch is shown only for US stocks when the user has full US quote
        // access.
        if (mViewModel.stock.isUSStock() && SingleManager.getUserInfo()
                .isAllUSQuoteAccess
        ) {
            mViewBinding.rgStatsType.visibility = View.VISIBLE
        } else {
            mViewBinding.rgStatsType.visibility = View.GONE
        }

        mViewBinding.rgStatsType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_price -> showStatsPage(0)
                else -> showStatsPage(1)
            }
        }

        showStatsPage(0)
        bindPeriodView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log(TAG, "onViewCreated")
        mViewModel.loadStaticDays()
        // Null values from the LiveData are skipped, so the date filter keeps its last list.
        mViewModel.staticDaysLiveData.observe(viewLifecycleOwner, {
            it?.let { setTimeList(it) }
        })
    }

    override fun initViewModel(): TickDealViewModel {
        // The view model is scoped to the activity, so this fragment shares it and its filter
        // object with other fragments of that activity.
        return ViewModelProvider(mActivity as FragmentActivity).get(TickDealViewModel::class.java)
    }

}
