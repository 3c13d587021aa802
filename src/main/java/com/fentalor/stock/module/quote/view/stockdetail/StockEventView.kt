/*
 * Shows a stock's event notes as a rotating marquee that the user can close one at a time or tap
 * to open a detail web page. It observes EventTipResponse updates; each update feeds the note list
 * to the marquee factory and starts flipping only when there are two or more notes. The marquee's
 * bind callback records the shown position in currentIndex, and close uses that index to pick the
 * note to dismiss. Closing calls the view model, removes the note from the live data's list in
 * place and posts the list again, which reaches onChanged when this view is registered as the
 * observer.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import ui.callback.ItemEventListener
import com.gongwen.marqueen.MarqueeView
import com.gongwen.marqueen.MarqueeFactory
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockEventBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.yx.basic.common.ApiUrls
import com.yx.basic.model.http.api.event.request.EventCLoseRequest
import com.yx.basic.model.http.api.event.response.EventTipResponse
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout

class StockEventView(context: Context, attr: AttributeSet) : SkinCompatConstraintLayout(context, attr),
    Observer<EventTipResponse> {

    /**
     * Passing this as parent attaches the inflated layout directly to this layout.
     */
    private val binding = ViewStockEventBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var marqueeFactory: MarqueeFactory<View, EventTipResponse.ListBean>

    init {
        initMarqueeView()

        binding.closeView.setOnClickListener {
            close(it)
        }
    }

    private var currentIndex = 0

    var viewModel: StockDetailViewModel? = null

    private fun initMarqueeView() {
        // Interval in milliseconds between automatic flips.
        binding.marqueeView.flipInterval = 5000

        marqueeFactory = object : MarqueeFactory<View, EventTipResponse.ListBean>(context) {
            override fun generateMarqueeItemView(bean: EventTipResponse.ListBean?): View {
                val itemView = LayoutInflater.from(context).inflate(R.layout.marquee_stock_event, binding.marqueeView, false)
                bean?.let {
                    itemView.findViewById<TextView>(R.id.stock_event_name).text = it.eventContent
                    // The event id is also kept on the item view as its tag.
                    itemView.tag = it.eventId
                }

                return itemView
            }
        }
        val marqueeView = binding.marqueeView as MarqueeView<View, EventTipResponse.ListBean>
        marqueeView.setMarqueeFactory(marqueeFactory)
        marqueeView.setOnPageChangedListener(object : ItemEventListener<View, EventTipResponse.ListBean> {
            override fun onItemClick(
                itemView: View?,
                data: EventTipResponse.ListBean?,
                position: Int
            ) {

            }

            override fun onItemBind(
                tv: View?,
                content: EventTipResponse.ListBean?,
                position: Int
            ) {
                // Every bind reports the position now on screen, so currentIndex follows the
                // visible note for close.
                this@StockEventView.onPageChanged(position)
            }

        })
        marqueeView.setOnItemClickListener { _, data, position ->
            onMarqueeItemClicked(data, position)
        }
    }

    private fun onItemDataUpdate(data: EventTipResponse?) {
        // A null update leaves the marquee as it is.
        if (data == null) return

        val notes = data.noteList
        // A null or empty list is skipped, so the marquee keeps whatever notes it last had.
        if (!notes.isNullOrEmpty()) {
            marqueeFactory.setData(notes)

            //轮询控制
            if (notes.size > 1) binding.marqueeView.startFlipping() else binding.marqueeView.stopFlipping()
        }
    }

    private fun openWeb(bean: EventTipResponse.ListBean) {
        // Nothing opens when the view is not hosted directly by an Activity.
        if (context is Activity) {
            val url = String.format(
                "/hqzx/news/event-reminder.html?stock=%s&eventId=%s",
                viewModel?.stock?.id,
                bean.eventId
            )
            CommonWebViewActivity.startWithTitleAndUrl(context, "", ApiUrls.buildUrl(url))
        }
    }

    private fun close(view: View) {
        viewModel?.run {
            val v = eventTipLiveData?.value
            if (v != null) {

                // getOrNull skips the close when currentIndex is past the end of the list.
                v.noteList?.getOrNull(currentIndex)?.let { bean ->
                    val eventId = bean.eventId
                    viewModel?.closeEventTip(EventCLoseRequest(viewModel?.stock?.id, eventId))

                    // The list is changed in place, so the same response object is posted back to
                    // the live data.
                    v.noteList.removeAt(currentIndex)
                    // Setting the value notifies the live data's observers, so a registered view
                    // rebuilds its marquee from the shortened list.
                    viewModel?.eventTipLiveData?.value = v

                    if (v.noteList.isEmpty()) {
                        // Removing the last note hides the whole view, since the data update
                        // ignores an empty list.
                        visibility = View.GONE
                    }
                }

            }
        }
    }

    private fun onMarqueeItemClicked(data: EventTipResponse.ListBean?, position: Int) {
        openWeb(data!!)
    }

    private fun onPageChanged(position: Int) {
        currentIndex = position
    }

    override fun onChanged(t: EventTipResponse?) {
        onItemDataUpdate(t)
    }


}
