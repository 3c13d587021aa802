/*
 * Shows a rotating strip of news headlines for a stock and acts as an Observer for
 * StockMarqueeNewsResponse updates. During construction it inflates the layout, sets the icon and
 * builds a marquee factory that inflates one row per headline showing its title. Each change
 * passes non-empty lists to the factory and starts flipping only when there is more than one
 * headline. Tapping a headline opens a detail screen by its news_id. Closing hides the view and
 * stores the close time.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.gongwen.marqueen.MarqueeFactory
import com.gongwen.marqueen.MarqueeView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockEventBinding
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.web.InfoDetailActivity
import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse
import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse.ListBean

/**
 * @Description 股票详情相关资讯
 */
class StockNewsView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr),
    Observer<StockMarqueeNewsResponse?> {
    /**
     * The binding is created on first access, which is the init block.
     */
    private val bindingLazy by lazy {
        ViewStockEventBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * This is assigned in setupMarquee during init, so it is set before onChanged can use it.
     */
    private lateinit var marqueeFactory: MarqueeFactory<View, ListBean>
    var viewModel: StockDetailViewModel? = null

    init {
        with(bindingLazy) {
            ivIcon.setImageResource(R.drawable.ic_stock_news)
            setupMarquee()
            // Here visibility refers to this view, not the binding, so the whole strip hides. The
            // current epoch millis is saved under "key_news_close".
            ivClose.setOnClickListener {
                visibility = GONE
                AppSettings.getSettings()
                    .putLong("key_news_close", System.currentTimeMillis())
            }
        }
    }


    override fun onChanged(marqueeBean: StockMarqueeNewsResponse?) {
        updateNews(marqueeBean)
    }

    private fun updateNews(marqueeBean: StockMarqueeNewsResponse?) {
        // A null response, a null list or an empty list returns early and leaves the previously
        // shown headlines in place.
        if (marqueeBean?.list.isNullOrEmpty()) {
            return
        }
        val items = marqueeBean!!.list!!
        marqueeFactory.setData(items)
        // Two or more headlines rotate every 5000 ms. A single headline stays still, because
        // flipping would keep showing the same item.
        if (items.size > 1) {
            bindingLazy.marqueeView.startFlipping()
        } else {
            bindingLazy.marqueeView.stopFlipping()
        }
    }


    private fun openNewsDetail(bean: ListBean) {
        // The activity is started only from an Activity context; in any other context a tap does
        // nothing.
        if (context is Activity) {
            InfoDetailActivity.startWithExtras(
                context, "",
                1, bean.news_id, null, "info_stock"
            )
        }
    }


    private fun setupMarquee() {
        bindingLazy.marqueeView.setFlipInterval(5000)
        marqueeFactory = object : MarqueeFactory<View, ListBean>(
            context
        ) {
            // Passing attachToRoot false lets the marquee add each row itself. A null bean returns
            // the row without a title set.
            override fun generateMarqueeItemView(bean: ListBean?): View? {
                val view = LayoutInflater.from(this@StockNewsView.context)
                    .inflate(
                        R.layout.marquee_stock_event, bindingLazy.marqueeView,
                        false
                    )
                if (bean != null) {
                    val stockEventName = view.findViewById<View>(R.id.stock_event_name) as TextView
                    stockEventName.text = bean.title
                }
                return view
            }
        }
        // The cast gives the marquee view the same generic types as the factory, so the factory
        // and click callback are typed as ListBean.
        @Suppress("UNCHECKED_CAST")
        val marqueeView = bindingLazy.marqueeView as MarqueeView<View, ListBean>
        marqueeView.setMarqueeFactory(marqueeFactory)
        // Only the bean is used; the tapped view and its position are ignored.
        marqueeView.setOnItemClickListener { view, bean, position ->
            openNewsDetail(bean)
        }
    }
}
