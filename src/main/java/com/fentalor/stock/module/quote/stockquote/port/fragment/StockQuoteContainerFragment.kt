/*
 * Hosts a single quote fragment in R.id.container and rebuilds it whenever the quote style
 * changes. onCreate first takes the StockDetailViewModel from the parent, then listens for
 * QuoteTypeChangedEvent on the main thread. Both initBaseView and each event call
 * replaceQuoteFragment, which derives the constituent type from the stock and lets
 * createQuoteFragment pick the traditional or the standard quote fragment. newInstance packs
 * greyType and constituentType into the arguments that replaceQuoteFragment reads back.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockQuoteContainerBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import event.QuoteTypeChangedEvent
import feature.FeatureKey
import stockmodel.StockKinds
import app.util.KeyValueStore
import dialogs.DialogHelper

class StockQuoteContainerFragment : BaseBindFragment<FragmentStockQuoteContainerBinding>() {
    /**
     * This view model is shared with the parent fragment, and it must be set before
     * replaceQuoteFragment runs, which onCreate ensures by initializing it first.
     */
    private lateinit var viewModel: StockDetailViewModel
    private var quoteFragment: BaseQuoteFragment<*>? = null

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        replaceQuoteFragment()
    }

    private fun replaceQuoteFragment() {
        // An index stock forces 1 and a plate forces 2, overriding the argument; for example, an
        // index stock passed constituentType 2 ends up with 1. The index check comes first, so a
        // stock that is both gets 1.
        var constituentType = arguments?.getInt("constituentType") ?: 0
        if (viewModel.stock.isIndexStock()) {
            constituentType = 1
        } else if (viewModel.stock.isPlate) {
            constituentType = 2
        }
        // greyType comes from the arguments, defaulting to 1.
        val greyType = arguments?.getInt("key_grey_type", getDefaultGreyType()) ?: getDefaultGreyType()
        quoteFragment = Companion.createQuoteFragment(
            viewModel.stock,
            greyType,
            constituentType
        )
        // The commit runs synchronously, so the new child is attached at once, and it does not
        // throw after state is saved; replace removes the previous quote fragment from the
        // container.
        childFragmentManager.beginTransaction().replace(
            R.id.container,
            quoteFragment!!,
            "grey_tag"
        ).commitNowAllowingStateLoss()
    }

    private fun initViewModel() {
        // The cast to a non-null type throws when there is no parent fragment.
        val fragment = parentFragment as ViewModelStoreOwner
        viewModel = ViewModelProvider(fragment).get(StockDetailViewModel::class.java)
    }

    fun getDefaultGreyType(): Int {
        return 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModel()
        super.onCreate(savedInstanceState)
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this, QuoteTypeChangedEvent::class.java
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : NextObserver<QuoteTypeChangedEvent>() {
            override fun onNext(t: QuoteTypeChangedEvent) {
                super.onNext(t)
                // This reads the same key and default as createQuoteFragment but without the
                // feature check, so the message follows the stored value even when the classic
                // quote feature is off.
                val isTraditional = KeyValueStore.defaultStore().getBooleanOr(
                    "key_user_quote_type",
                    GlobalConfig.getVersionCode() != 26
                )
                DialogHelper.show(
                    ResourceUtils.getString(
                        if (isTraditional) R.string.quote_style_to_traditional else R.string.quote_style_to_standard
                    )
                )
                // Rebuilding the child here applies the new style without recreating this
                // container.
                replaceQuoteFragment()
            }
        })
    }

    companion object {

        fun createQuoteFragment(
            stock: Stock, @GreyType greyType: Int?, constituentType: Int,
        ): BaseQuoteFragment<*> {
            val support =
                SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_CLASSICS_QUOTE)
            // the stored style is only read when the classic quote feature is available
            val isTraditional = support && KeyValueStore.defaultStore().getBooleanOr(
                "key_user_quote_type",
                GlobalConfig.getVersionCode() != 26
            )
            // The traditional fragment is used only for HK stocks that StockKinds does not
            // exclude, that are not plates and that are not grey-flagged; for example, a plate
            // gets StockQuoteFragment even with the traditional style on.
            return if (isTraditional && stock.isHKStock() && !StockKinds.isExcludedFromTraditional(
                    stock
                ) && !stock.isPlate && !stock.isGrey_flag()
            ) {
                StockTraditionalQuoteFragment.create()
            } else {
                StockQuoteFragment.newInstance(greyType, constituentType)
            }
        }

        fun newInstance(
            @GreyType greyType: Int? = null,
            constituentType: Int? = 0,
        ): StockQuoteContainerFragment {
            val args = Bundle()
            // A null greyType becomes 1 and a null constituentType becomes 0, the same fallbacks
            // replaceQuoteFragment uses when the arguments lack these keys.
            args.putInt("key_grey_type", greyType ?: 1)
            args.putInt("constituentType", constituentType ?: 0)
            val fragment = StockQuoteContainerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
