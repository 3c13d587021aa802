/*
 * Builds the portrait quote page from one view binding whose parts all share the fragment's view
 * model. initBaseView wraps the bound views in a ViewHolder and gives the chart its grey type and
 * stock, and onViewCreated starts the quote load. onResume attaches the quote and event-tip
 * observers and onPause removes them, so the views only update while the page is resumed. The
 * holder is cleared in onDestroyView, and onResume and onPause do nothing while it is null.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.view.View
import com.fentalor.stock.databinding.FragmentStockQuoteBinding
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout
import com.fentalor.stock.module.quote.stockquote.views.SimpleHandicapLayout
import com.fentalor.stock.module.quote.view.stockdetail.StockBasicView
import com.fentalor.stock.module.quote.view.stockdetail.StockEventView
import com.fentalor.stock.module.quote.view.stockdetail.StockPankouView
import com.yx.quote.domainmodel.model.constant.GreyType

/**
 * The classic quote: basic price view, pankou grid, the extended-hours strip, the stock's event
 * tips and the portrait charts, all fed from the shared view model.
 */
class StockQuoteFragment : BaseQuoteFragment<FragmentStockQuoteBinding>() {

    /**
     * Groups the bound views so the lifecycle methods reach them all through one nullable
     * reference.
     */
    class ViewHolder(
        val basicView: StockBasicView, val pankouView: StockPankouView, val chartView: ChartsPortLayout,
        val simpleHandicap: SimpleHandicapLayout, val eventView: StockEventView
    )

    /**
     * Null before initBaseView and again after onDestroyView; onResume and onPause check it before
     * touching any view.
     */
    private var holder: ViewHolder? = null

    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        holder = ViewHolder(
            mViewBinding.basicView, mViewBinding.pankouView, mViewBinding.chartView,
            mViewBinding.simpleHandicap, mViewBinding.eventView
        ).apply {
            basicView.viewModel = viewModel
            pankouView.viewModel = viewModel
            eventView.viewModel = viewModel
            // Falls back to 1 when there are no arguments or the key is absent, the same default
            // newInstance stores for a null grey type.
            chartView.setGreyType(arguments?.getInt(KEY_GREY_TYPE, 1) ?: 1)
            chartView.setStock(viewModel.stock)
            // the saved chart tab (the default session for a US stock's intraday) is selected and loaded
            chartView.restoreChartTabDefault(-1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadQuoteInfo()
    }

    override fun onResume() {
        super.onResume()
        // With no view bound there is nothing to observe, so no observers are added and the level
        // is not refreshed.
        val h = holder ?: return
        // All four observers are registered on the same LiveData for quoteType. onPause removes
        // them, so each resume adds one fresh set rather than stacking another on top.
        viewModel.getQuoteInfo(quoteType).apply {
            observe(viewLifecycleOwner, h.basicView.quoteInfoObserver)
            observe(viewLifecycleOwner, h.pankouView.quoteInfoObserver)
            observe(viewLifecycleOwner) { h.chartView.setQuoteInfo(it) }
            // the strip shows while a quote carries an extended session's quote; it hides itself after
            observe(viewLifecycleOwner) {
                if (it?.isSimpleQuoteHours == true) h.simpleHandicap.visibility = View.VISIBLE
                h.simpleHandicap.setSimpleHandicap(it)
            }
        }
        viewModel.eventTipLiveData.observe(viewLifecycleOwner) {
            // A null tip or a null or empty note list hides the view; any note shows it.
            h.eventView.visibility = if (it?.noteList.isNullOrEmpty()) View.GONE else View.VISIBLE
            h.eventView.onChanged(it)
        }
        // Runs on every resume, not only the first.
        viewModel.refreshQuoteLevel()
    }

    override fun onPause() {
        super.onPause()
        if (holder != null) {
            // removeObservers(owner) drops every observer registered with that owner, including
            // the lambda ones added in onResume. Without it the next resume would add a second set
            // and each update would be applied twice.
            viewModel.getQuoteInfo(quoteType).removeObservers(viewLifecycleOwner)
            viewModel.eventTipLiveData.removeObservers(viewLifecycleOwner)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        holder = null
    }

    companion object {
        private const val KEY_GREY_TYPE = "key_grey_type"
        private const val KEY_CONSTITUENT_TYPE = "constituentType"

        @JvmStatic
        fun newInstance(@GreyType greyType: Int?, constituentType: Int): StockQuoteFragment {
            val args = Bundle()
            // A null grey type is stored as 1, matching the default initBaseView reads back.
            args.putInt(KEY_GREY_TYPE, greyType ?: 1)
            args.putInt(KEY_CONSTITUENT_TYPE, constituentType)
            return StockQuoteFragment().apply { arguments = args }
        }

        /**
         * Null before the view is built and after it is destroyed.
         */
        fun viewHolderOf(fragment: StockQuoteFragment): ViewHolder? = fragment.holder

        /** After the user info is refreshed, the quote is reloaded with the new permission. */
        fun onUserInfoRefreshed(fragment: StockQuoteFragment) {
            fragment.viewModel.refreshQuoteLevel()
            fragment.viewModel.loadQuoteInfo()
        }
    }
}
