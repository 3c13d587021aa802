/*
 * Shows one scrolling list of IPO booking entries followed by IPO comments, and opens a web page
 * or a message dialog depending on the kind of row tapped. Both lists come from view models scoped
 * to the host activity, so other fragments of that activity share the same instances and data.
 * initBaseView sets up the recycler and then calls bindData, which attaches observers and one
 * combined adapter. refresh reloads only the booking data; the comment rows change only when the
 * center view model publishes a new list.
 */
package com.fentalor.stock.module.quote.market

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentIpocenterBookingBinding
import com.fentalor.stock.module.quote.market.adapter.IPOCenterBookingAdapter
import com.fentalor.stock.module.quote.market.adapter.IPOCenterCommentsAdapter
import com.fentalor.stock.module.quote.market.viewmodel.IPOBookingViewModel
import com.fentalor.stock.module.quote.market.viewmodel.IPOCenterViewModel
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import dialogs.DialogHelper
import stockdetail.Refreshable

class IPOBookingFragment : BaseBindFragment<FragmentIpocenterBookingBinding>(),Refreshable{

    /**
     * Lazy, so requireActivity is not called until first use, after the fragment is attached.
     */
    private val bookingViewModel by lazy {
        ViewModelProvider(requireActivity())[IPOBookingViewModel::class.java]
    }

    private val centerViewModel by lazy {
        ViewModelProvider(requireActivity())[IPOCenterViewModel::class.java]
    }

    /**
     * Built with the fragment itself, so the click handler is set once and every tap goes to
     * handleItemClick.
     */
    private val bookingAdapter = IPOCenterBookingAdapter().apply {
        setOnItemClickListener {
            handleItemClick(it)
        }
    }

    private val commentsAdapter = IPOCenterCommentsAdapter().apply {
        setOnItemClickListener {
            handleItemClick(it)
        }
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        val drawable = ResourceUtils.getDrawable(R.drawable.line_divider)
        mViewBinding.recyclerView.addItemDecoration(
            SimpleListDividerDecorator(
                drawable, false
            )
        )
        // Runs after the layout manager and divider are set.
        bindData()
    }

    private fun bindData(){
        // Observers use the fragment's view as lifecycle owner, so list updates reach the adapters
        // only while the view is active.
        bookingViewModel.getBookingList().observe(viewLifecycleOwner){
            bookingAdapter.setItems(it)
        }
        centerViewModel.getCommentList().observe(viewLifecycleOwner){
            commentsAdapter.setItems(it)
        }
        // ConcatAdapter shows every booking row first, then every comment row, in one list.
        val adapter = ConcatAdapter(bookingAdapter, commentsAdapter)
        mViewBinding.recyclerView.adapter = adapter
    }

    override fun refresh() {
        bookingViewModel.refreshData()
    }

    private fun handleItemClick(item: Any) {
        // Chooses the action by the runtime type of the tapped row; rows of any other type do
        // nothing.
        when (item) {
            is IPOBookingViewModel.BookingLinkItem -> {
                // A link item with a null url returns here, so nothing opens.
                CommonWebViewActivity.startWithTitleAndUrl(
                    context, "", item.url ?: return
                )
            }

            is IPOBookingViewModel.BookingWebItem -> {
                CommonWebViewActivity.startWithTitleAndUrl(
                    context, "", item.url
                )
            }

            is IPOBookingViewModel.BookingDialogItem -> {
                // Message dialog with an empty title and only a confirm button.
                DialogHelper.showMessageDialog(
                    requireActivity(),
                    "",
                    item.message,
                    ResourceUtils.getString(R.string.determine),
                    null, "", null, true
                )
            }

            is IPOCenterViewModel.Comment -> {
                CommonWebViewActivity.startWithTitleAndUrl(
                    context, "", item.url
                )
            }

            is IPOCenterViewModel.CommentsStockList -> {
                CommonWebViewActivity.startWithTitleAndUrl(
                    context, "", item.url
                )
            }

            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is gone so the fragment keeps no reference to the
        // destroyed views.
        mViewBinding = null
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

}
