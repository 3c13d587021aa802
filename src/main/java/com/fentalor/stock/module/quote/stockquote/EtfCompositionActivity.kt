/*
 * Lists the constituents of the ETF stock passed in the intent, 20 per page, with pull-to-refresh
 * and load-more. offset holds the shared paging state: refresh sets it to 0, load-more adds 20
 * before the request, and any failure rolls it back so that the next attempt asks for the same
 * page again. Each row draws a bar whose weight is measured against the first element's ratio, and
 * tapping an element that exists opens its stock detail. When no elements are loaded, the state
 * view shows empty, error or no-network depending on how the request ended.
 */
package com.fentalor.stock.module.quote.stockquote

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityEtfCompositionBinding
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.fentalor.stock.module.quote.stockquote.api.ProfileHttpLoader
import com.yx.basic.model.http.api.profile.response.EtfCompositionResponse
import com.yx.basic.model.http.api.profile.response.UsEtfProfileResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import app.net.StockBaseObserver
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import app.util.CommonUtils
import app.util.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Description：ETF 成分股
 */
class EtfCompositionActivity : BaseBindActivity<ActivityEtfCompositionBinding>() {
    private val profileLoader = ProfileHttpLoader()
    private var stock: Stock? = null
    /**
     * Start index of the page requested; it always moves in steps of 20.
     */
    private var offset = 0
    /**
     * Elements accumulated across pages and handed to the adapter. Element 0 is the reference for
     * every row's bar width.
     */
    private val elementList = arrayListOf<UsEtfProfileResponse.ElementInfoBean>()
    private lateinit var mAdapter: SlimAdapter

    companion object {
        /**
         * The stock travels as a Parcelable under "key_stock", which initBaseData reads back; a
         * null stock makes the activity finish itself.
         */
        fun start(context: Context, stock: Stock?) {
            context.startActivity(
                Intent(
                    context, EtfCompositionActivity::class.java
                ).putExtra("key_stock", stock as android.os.Parcelable?)
            )
        }
    }

    override fun initBaseData() {
        intent?.run {
            stock = getParcelableExtra("key_stock")
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        // Without a stock no request can be built, so the screen closes before any view setup.
        if (stock == null) {
            finish()
            return
        }
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this@EtfCompositionActivity)
        mAdapter = SlimAdapter.create().register(
            R.layout.item_etf_composition,
            UsEtfProfileResponse.ElementInfoBean::class.java
        ) { bean: UsEtfProfileResponse.ElementInfoBean, holder ->
            val content = String.format(
                "[%s] %s", bean.secuCodeElement, bean.secuElement
            )
            holder.setText3(R.id.tv_stock_name, content)
            // The bar and the spacer after it get weights that add up to the first element's
            // ratio. Example: if the first element is 10 and this one is 4, the weights are 4 and
            // 6, so the bar takes 40% of the space they share.
            val te: View = holder.findView(R.id.tv_pillar)
            te.setBackgroundResource(R.drawable.shape_bg_progress_gradient_blue)
            (te.layoutParams as ConstraintLayout.LayoutParams).horizontalWeight =
                bean.investmentRationElement.toFloat()
            // Assigning the params back makes the view take the changed weight into account.
            te.layoutParams = te.layoutParams
            val holderView = holder.findView<View>(R.id.tv_holder)
            (holderView.layoutParams as ConstraintLayout.LayoutParams).horizontalWeight =
                elementList[0].investmentRationElement.toFloat() - bean.investmentRationElement.toFloat()
            holderView.layoutParams = holderView.layoutParams
            // The ratio is shown with two decimals and a percent sign.
            holder.setText3(
                R.id.tv_proportion,
                CommonUtils.formatFloat(2, bean.investmentRationElement.toFloat()) + "%"
            )
            holder.itemView.setOnClickListener {
                // Taps on rows whose element does not exist are ignored.
                if (bean.isExist()) {
                    // 打开股票详情（点击对应的股票跳转至对应的股票详情）
                    StockDetailActivity.startActivity(this, arrayListOf(bean.uniqueSecuCodeElement), 0)
                }
            }
        }
            .updateData(elementList)
            .attachTo(mViewBinding.recyclerView)

        // Retry from the state view reloads the current offset, with a loading indicator shown.
        mViewBinding.stateView.setOnReloadListener {
            mViewBinding.stateView.showLoading()
            loadComposition()
        }
        mViewBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                offset = 0
                loadComposition()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The offset advances before the request; onNext and onError undo this step if the
                // load fails.
                offset += 20
                loadComposition()
            }
        })

        loadComposition()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadComposition() {
        // Requests need a non-empty stock id; without one, no request is made.
        if (stock != null && !TextUtils.isEmpty(stock?.id)) {
            profileLoader.queryEtfComposition(stock?.id, offset, 20).subscribe(
                object : StockBaseObserver<BaseResponse<EtfCompositionResponse>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onNext(t: BaseResponse<EtfCompositionResponse>) {
                        super.onNext(t)
                        // On an unsuccessful response, both indicators stop and the offset rolls
                        // back one page. Example: 40 becomes 20, so the next load-more repeats
                        // that page.
                        if (!t.isSuccess || t.data == null) {
                            mViewBinding.refreshLayout.finishRefresh()
                            mViewBinding.refreshLayout.finishLoadMore()
                            if (offset > 0) offset -= 20
                        } else if (t.data.infoBeans == null) {
                            mViewBinding.refreshLayout.finishRefresh()
                            mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            val beans: List<UsEtfProfileResponse.ElementInfoBean> =
                                t.data.infoBeans
                            // The first page replaces the list, and later pages are appended to
                            // it.
                            if (offset == 0) {
                                elementList.clear()
                                mViewBinding.refreshLayout.finishRefresh()
                            }
                            // An empty page means there is no more data to load.
                            if (beans.isEmpty()) {
                                mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                mViewBinding.refreshLayout.finishLoadMore()
                            }
                            elementList.addAll(beans)
                        }
                        mAdapter.notifyDataSetChanged()
                        // If the list is still empty, a successful response shows the empty view
                        // and a failed one shows the error view.
                        if (elementList.isEmpty()) {
                            if (t.isSuccess) {
                                mViewBinding.stateView.showEmpty()
                            } else {
                                mViewBinding.stateView.showError()
                            }
                        } else {
                            mViewBinding.stateView.showContent()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Passing false finishes both indicators as failed.
                        mViewBinding.refreshLayout.finishLoadMore(false)
                        mViewBinding.refreshLayout.finishRefresh(false)
                        if (offset > 0) offset -= 20
                        // Elements already loaded stay visible after an error; the error or
                        // no-network view appears only when nothing has loaded.
                        if (elementList.isEmpty()) {
                            if (!NetworkUtils.isNetworkConnected(this@EtfCompositionActivity)) {
                                mViewBinding.stateView.showNoNetwork()
                            } else {
                                mViewBinding.stateView.showError()
                            }
                        }
                    }
                }
            )

        }
    }
}
