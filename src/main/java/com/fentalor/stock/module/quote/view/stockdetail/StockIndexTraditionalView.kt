/*
 * Shows live quotes for two Hong Kong indices, "hkHSI" and "hkHSCEI", and follows the host's
 * lifecycle. On ON_RESUME, getIndexQuote builds one realtime stream for both stocks and reads the
 * user's HK quote permission, which sets whether push is enabled and how often to request. The
 * watch keeps only successful data-source updates, switches to the main thread, and hands the
 * quote infos to dispatchIndexData, which fills the matching row of text views. On ON_PAUSE the
 * subscription is disposed. The annotated hooks run only once the view is added as an observer to
 * a Lifecycle.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.finance.QuoteFormatter
import app.settings.GlobalSettingManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockIndexTraditionalBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.RealtimeStream
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.disposables.Disposable

class StockIndexTraditionalView(context: Context, attr: AttributeSet): SkinCompatConstraintLayout(context, attr), LifecycleObserver {

    /**
     * Inflating with this as parent attaches the layout's children directly into this view.
     */
    private val binding = ViewStockIndexTraditionalBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds the single active watch. Each resume replaces it, and it is disposed on pause and
     * before every new watch starts.
     */
    private var subscription: Disposable? = null

    private fun getIndexQuote(){
        // Disposing first stops repeated resumes from leaving several watches running that all
        // write to the same views.
        onPause()
        val quotePermission = SingleManager.getUserInfo().getHKQuotePermission()

        val indexStockList = listOf(
            Stock.newStock("hkHSI"),
            Stock.newStock("hkHSCEI")
        )

        val realtimeStream = QuoteManager.buildRealtimeStream(indexStockList, 0, quotePermission)
        // 按港股行情权限决定是否订阅以及刷新频率
        val reqFre = when (quotePermission) {
            // Permission 0 turns push off and uses the delayed-quote refresh frequency from global
            // settings.
            0 -> {
                realtimeStream.setSubscribeEnable(false)
                GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
            }

            // Permission 1 also turns push off but passes a frequency of 0.
            1 -> {
                realtimeStream.setSubscribeEnable(false)
                0
            }

            else -> {
                // Any other permission value turns push on and uses the resend frequency from
                // settings.
                realtimeStream.setSubscribeEnable(true)
                GlobalSettingManager.getInstance().quotesResendFreq
            }
        }
        // Errors reach an empty handler, so a failed watch stops silently and the views keep their
        // last values until the next resume.
        subscription = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(realtimeStream, reqFre)
            .filter(dataSourcePredicate)
            .filter(successPredicate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val infoList = result.infos
                // infos is asserted non-null here, so only a populated result reaches the views.
                dispatchIndexData(infoList!!)
            }, {

            })
    }

    private fun onPause(){
        subscription?.dispose()
    }

    /**
     * Rows are matched by stockId, so list order does not matter and other ids are skipped. For
     * example, an HSI item produces change text "amount(rate)", range text "high-low", and the
     * amount label followed by a space and the amount.
     */
    private fun dispatchIndexData(list: List<QuoteInfo>){
        for (item in list){
            if (item.stockId == "hkHSI"){
                binding.tvHsiName.text = ResourceUtils.getString(R.string.basic_hkHSI)
                binding.tvHsiPrice.setTextColor(QuoteFormatter.getChangeColor(item))
                binding.tvHsiChange.setTextColor(QuoteFormatter.getChangeColor(item))
                binding.tvHsiPrice.text = QuoteFormatter.getLatestPrice(item)
                binding.tvHsiChange.text = QuoteFormatter.getChangeAmount(item) + "(" + QuoteFormatter.getChangeRate(item) + ")"
                binding.tvHsiRange.text = QuoteFormatter.getHighPrice(item) + "-" + QuoteFormatter.getLowPrice(item)
                binding.tvHsiAmount.text = ResourceUtils.getString(R.string.stock_detail_amount) + " " + QuoteFormatter.getAmountText(item)
            }else if (item.stockId == "hkHSCEI"){
                binding.tvHsceiName.text = ResourceUtils.getString(R.string.basic_hkHSCEI)
                binding.tvHsceiPrice.setTextColor(QuoteFormatter.getChangeColor(item))
                binding.tvHsceiChange.setTextColor(QuoteFormatter.getChangeColor(item))
                binding.tvHsceiPrice.text = QuoteFormatter.getLatestPrice(item)
                binding.tvHsceiChange.text = QuoteFormatter.getChangeAmount(item) + "(" + QuoteFormatter.getChangeRate(item) + ")"
                binding.tvHsceiRange.text = QuoteFormatter.getHighPrice(item) + "-" + QuoteFormatter.getLowPrice(item)
                binding.tvHsceiAmount.text = ResourceUtils.getString(R.string.stock_detail_amount) + " " + QuoteFormatter.getAmountText(item)
            }
        }
    }

    /**
     * The ON_PAUSE hook stops updates while the host is not in the foreground.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onFragmentPause(){
        onPause()
    }

    /**
     * The ON_RESUME hook starts a fresh watch each time the host comes back to the foreground.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onFragmentResume(){
        getIndexQuote()
    }

    /**
     * 只保留数据源类型的推送
     */
    private val dataSourcePredicate =
        Predicate<RealtimeStream> { realtimeStream -> realtimeStream.isDataSource }

    /**
     * 若推送失败, 则不做耗时操作, 不刷新界面
     */
    private val successPredicate =
        Predicate<RealtimeStream> { realtimeStream -> realtimeStream.isSuccessed }
}
