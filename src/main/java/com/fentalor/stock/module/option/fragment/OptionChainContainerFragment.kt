/*
 * Shows an option chain screen made of a horizontal list of expiry dates, a tab strip for all,
 * call or put contracts, and a settings picker for layout and strike count. On resume it checks
 * login state and bit 2 of extendStatus. It then shows a no-permission panel or a permission
 * state, or it fetches expiry dates through ensureLoginAndLoad and loadOptionDates. The chosen
 * date and period type are written into a shared OptionChainViewState, taken from the activity or
 * from the parent fragment. The three child fragments are rebuilt whenever optionChainStyle
 * changes, and the selected tab's code picks which child is shown in childFragmentManager.
 */
package com.fentalor.stock.module.option.fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.FragmentEvent

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.webkit.ValueCallback
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FagmentOptionChainContainerBinding
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.OptionDateFormatter
import com.fentalor.stock.module.option.view.OptionChainTabLayout
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.response.OptionDateResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import event.RefreshEvent
import feature.FeatureKey
import app.net.StockBaseObserver
import optionchain.OptionChainViewState
import picker.AbstractPicker
import app.util.KeyValueStore
import app.util.UiUtil
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class OptionChainContainerFragment : BaseBindFragment<FagmentOptionChainContainerBinding>() {

    /**
     * Holds the subscription of the latest date request, so that dispose() can cancel it before a
     * new request starts.
     */
    private var disposable: Disposable? = null

    /**
     * 0 picks the straddle call/put children and any other value picks the list children; it stays
     * 0 when the OPTION_STOCK_OP_LIST feature is off.
     */
    private var optionStyle: Int = 0

    /**
     * Indexed by selectedTab; a code outside 0..2 makes getOrNull return null, so
     * switchChildFragment then shows nothing.
     */
    private lateinit var childFragments: Array<Fragment>
    private lateinit var adapter: SlimAdapter
    private var selectedTab: Int = 0

    /**
     * Whether this list is empty decides, in onResume and on RefreshEvent, whether expiry dates
     * must be fetched again.
     */
    private val dateList = ArrayList<OptionDateResponse.OptionDateBean>()
    /**
     * Read once, on first use; the default of 0 maps to the "all" choice in setupCheckeds.
     */
    private val pageCount: Int by lazy { KeyValueStore.getStore().getInt("key_option_chain_page_count", 0) }
    /**
     * 0 means no expiry is preselected, and loadOptionDates then falls back to the first returned
     * date.
     */
    private val targetMaturityDate by lazy { arguments?.getLong("target_maturity_date", 0L) ?: 0L }
    /**
     * When a target date is given, true selects its period type 1 entry and false selects its type
     * 2 entry.
     */
    private val periodFlag by lazy { arguments?.getBoolean("is_period", false) ?: false }
    /**
     * 1 opens on the CALL_UP tab, 2 on PUT_DOWN, and any other value on ALL_TYPE.
     */
    private val optionType by lazy { arguments?.getInt("option_type", 0) ?: 0 }
    /**
     * Defaults to true when the argument is absent; it picks the view model owner and whether
     * margin updates are applied.
     */
    private val activityMode by lazy { arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true }
    private val fromTrade by lazy { arguments?.getInt("from_trade") ?: 0 }

    /**
     * Built on the first tap of the settings tab and needs mActivity to be set; NONE skips
     * locking, and only the tab listener touches this value.
     */
    private val chainSettings by lazy(LazyThreadSafetyMode.NONE) {
        ChainSettingsPicker(this, mActivity!!) { onChainConditionsChanged(it) }
    }

    /**
     * Both view model classes are cast to OptionChainViewState; in non-activity mode this fragment
     * must sit inside a parent fragment.
     */
    private val viewModel: OptionChainViewState by lazy {
        if (activityMode) {
            ViewModelProvider(mActivity as ViewModelStoreOwner).get(OptionChainViewModel::class.java) as OptionChainViewState
        } else {
            ViewModelProvider(parentFragment as ViewModelStoreOwner).get(StockDetailViewModel::class.java) as OptionChainViewState
        }
    }

    override fun getBundleData() {
        super.getBundleData()
        // A saved style is honoured only while the option list feature is enabled, so a stored 1
        // reads back as 0 when the feature is off.
        optionStyle = if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTION_STOCK_OP_LIST)) {
            KeyValueStore.getStore().getInt("key_option_chain_style", 0)
        } else {
            0
        }
    }

    override fun onResume() {
        super.onResume()

        val userInfo = SingleManager.getUserInfo()

        // A logged-in user without bit 2 sees the no-permission panel. Otherwise the content shows
        // either the permission state, a fresh fetch when no dates are held, or a redraw of the
        // cached dates.
        if (userInfo.isLogin && !hasOptionPermission()) {
            mViewBinding.stateLayout.showContent()
            mViewBinding.layoutNoPermission.visibility = View.VISIBLE
            mViewBinding.layoutContent.visibility = View.GONE
            mViewBinding.btnStatement.setOnClickListener { UsQuoteStatementActivity.start(requireActivity()) }
        } else {
            mViewBinding.layoutContent.visibility = View.VISIBLE
            mViewBinding.layoutNoPermission.visibility = View.GONE

            if (showPermissionPrompt()) {
                mViewBinding.stateLayout.showPermission()

            } else if (dateList.isEmpty()) {
                ensureLoginAndLoad()
            } else {
                mViewBinding.stateLayout.showContent()
                // Rebinds the date items so that their highlight follows the view model values,
                // which may have changed while the fragment was paused.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Children must exist before switchChildFragment runs below, and setupDateList creates the
        // adapter that onResume and loadOptionDates notify.
        setupChildFragments(optionStyle)
        setupDateList()

        val stateLayout = mViewBinding.stateLayout
        stateLayout.errorRefreshView.background = ResourceUtils.getDrawable(R.drawable.shape_btn_option)
        stateLayout.errorRefreshView.setPadding(UiUtil.dp2px(11f), 0, UiUtil.dp2px(11f), 0)
        stateLayout.errorRefreshView.gravity = Gravity.CENTER
        stateLayout.timeoutRefreshView.background = ResourceUtils.getDrawable(R.drawable.shape_btn_option)
        stateLayout.timeoutRefreshView.setPadding(UiUtil.dp2px(11f), 0, UiUtil.dp2px(11f), 0)
        stateLayout.timeoutRefreshView.gravity = Gravity.CENTER
        stateLayout.setFillViewport(true)
        stateLayout.setStateHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // The reload button of the error and permission states leads to onPermissionClick, which
        // picks login, a permission refresh or the quote purchase page.
        stateLayout.setOnReloadListener { onPermissionClick() }

        val optionChainTabLayout = mViewBinding.chainTab
        val defaultTabType = when (optionType) {
            1 -> OptionChainTabLayout.TabType.CALL_UP
            2 -> OptionChainTabLayout.TabType.PUT_DOWN
            else -> OptionChainTabLayout.TabType.ALL_TYPE
        }
        selectedTab = defaultTabType.code
        optionChainTabLayout.setDefaultSelectedType(defaultTabType)
        optionChainTabLayout.mListener = object : OptionChainTabLayout.TabListener {
            override fun onTabSelected(type: OptionChainTabLayout.TabType) {
                // The settings tab only opens the picker and leaves selectedTab as it is, so the
                // current child stays visible.
                if (type == OptionChainTabLayout.TabType.CHAIN_SETTINGS) {
                    chainSettings.show(UiUtil.dp2px(270f))
                } else {
                    selectedTab = type.code
                    switchChildFragment()
                }
            }
        }
        // isNew removes every fragment already in childFragmentManager, including any restored
        // after recreation, before the selected child is added.
        switchChildFragment(true)

        // A style change replaces all three children with new instances, so the old ones are
        // removed instead of hidden.
        viewModel.optionChainStyle.observe(viewLifecycleOwner) {
            setupChildFragments(it!!)
            switchChildFragment(true)
        }

        viewModel.marginBottom.observe(viewLifecycleOwner) {
            if (!activityMode) {
                ViewUtils.setMarginBottom(mViewBinding.chainTab, it!!)
            }
        }

        // The subscription is tied to this fragment's lifecycle; an event either shows the
        // permission state or reloads the dates when none are held.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, RefreshEvent::class.java)
            .subscribe {
                if (SingleManager.getUserInfo().isTradeLogin && !activityMode && hasOptionPermission()) {
                    mViewBinding.stateLayout.showPermission()
                } else if (dateList.isEmpty()) {
                    ensureLoginAndLoad()
                }
            }
    }

    /**
     * Tests bit 2 of extendStatus: for example, 3 and 2 gives 2, which is true, while 1 and 2
     * gives 0, which is false.
     */
    private fun hasOptionPermission() = (SingleManager.getUserInfo().extendStatus and 2) == 2

    /**
     * Only applies in embedded mode, to trade-logged-in users who also have the option bit.
     */
    private fun showPermissionPrompt() = !activityMode && SingleManager.getUserInfo().isTradeLogin && hasOptionPermission()

    /**
     * A logged-out user gets the error state, whose reload leads to login. Without the option bit
     * nothing happens. A low quote permission first refreshes the user info and then loads either
     * way, since loadOptionDates checks the permission again.
     */
    private fun ensureLoginAndLoad() {
        val userInfo = SingleManager.getUserInfo()
        if (!userInfo.isLogin()) {
            mViewBinding.stateLayout.showError()
            return
        }

        if (!hasOptionPermission()) {
            return
        }

        if (userInfo.usoQuotePermission < 2) {
            TradeAuthUtil.refreshUserInfo(context as BaseActivity?, object : TradeAuthUtil.UserInfoCallback {
                override fun onFailed(eCode: Int, message: String?) {
                    loadOptionDates()

                }

                override fun onSucceeded() {
                    loadOptionDates()
                }
            })
        } else {
            loadOptionDates()
        }
    }

    /**
     * Index 0 is always the all-list child; indexes 1 and 2 hold the true and false variants of
     * the style-specific class.
     */
    private fun setupChildFragments(style: Int) {
        childFragments = arrayOf(
            OptionChainAllListFragment.create(activityMode, fromTrade),
            if (style == 0) OptionChainCallPutFragment.newInstance(true, activityMode, fromTrade) else OptionChainListFragment.newInstance(true, activityMode, fromTrade),
            if (style == 0) OptionChainCallPutFragment.newInstance(false, activityMode, fromTrade) else OptionChainListFragment.newInstance(false, activityMode, fromTrade)
        )
    }


    private fun setupDateList() {
        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        mViewBinding.rvDate.layoutManager = linearLayoutManager
        mViewBinding.rvDate.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds an 8dp gap after every date item except the last one, using the size of
                // dateList at layout time.
                if (parent.getChildAdapterPosition(view) != dateList.size - 1) {
                    outRect.right = UiUtil.dp2px(8f)
                }
            }
        })

        adapter = SlimAdapter.create().register(
            R.layout.item_option_chain_date, OptionDateResponse.OptionDateBean::class.java
        ) { data, injector ->
            val view = injector.itemView
            val maturityDate = data.maturityDate
            // Both fields must match, because one date can appear twice, once with period type 1
            // and once with type 2.
            val isSelected = maturityDate == viewModel.maturityDateLiveData.value
                    && data.maturityPeriodType == viewModel.maturityPeriodTypeLiveData.value
            view.isSelected = isSelected

            val tvContent = injector.findView<TextView>(R.id.tv_content)
            tvContent.text = OptionDateFormatter.format(data)

            // Period type 1 gets a 15dp week icon; other items clear their drawables so that a
            // recycled view does not keep the icon.
            if (data.maturityPeriodType == 1) {
                ResourceUtils.setRightDrawableRes(
                    mActivity,
                    tvContent,
                    R.drawable.ic_week_option,
                    UiUtil.dp2px(15f),
                    UiUtil.dp2px(15f)
                )
            } else {
                tvContent.setCompoundDrawables(null, null, null, null)
            }

            // The rebind that notifyDataSetChanged requests runs later, so it reads the new
            // values. The period type is written before the date, so the pair matches by the time
            // the date changes.
            injector.itemView.setOnClickListener {
                adapter.notifyDataSetChanged()
                viewModel.maturityPeriodTypeLiveData.value = data.maturityPeriodType
                viewModel.maturityDateLiveData.value = data.maturityDate
            }
        }.attachTo(mViewBinding.rvDate).updateData(dateList)
    }

    /**
     * With isNew every existing child is removed, otherwise each is hidden; then the target is
     * shown if already added, or added to the container. The commit runs right away and does not
     * throw after the state has been saved.
     */
    private fun switchChildFragment(isNew: Boolean = false) {
        childFragments.getOrNull(selectedTab)?.let {
            val fragmentManager = childFragmentManager
            val beginTransaction = fragmentManager.beginTransaction()
            for (fragment in fragmentManager.fragments) {
                if (isNew) {
                    beginTransaction.remove(fragment)
                } else {
                    beginTransaction.hide(fragment)
                }
            }
            if (it.isAdded) {
                beginTransaction.show(it).commitNowAllowingStateLoss()
            } else {
                beginTransaction.add(R.id.container_option_fragment, it)
                    .commitNowAllowingStateLoss()
            }
        }


    }

    private fun onPermissionClick() {
        val userInfo = SingleManager.getUserInfo()
        // A logged-out user goes to login. A trade-logged-in user in embedded mode gets a
        // permission refresh, and the fallback path reloads the dates once the refresh is done.
        // Anyone else lacking quote permission is sent to the quote purchase web page.
        if (!userInfo.isLogin()) {
            LoginActivity.start(mActivity)
        } else if (SingleManager.getUserInfo().isTradeLogin && !activityMode) {
            if (mActivity is StockDetailActivity) {
                (mActivity as StockDetailActivity).refreshQuotePermission(true)
            } else {
                TradeAuthUtil.refreshUserInfoWithLoading(
                    mActivity, true, bindToLifecycle()
                ) { loadOptionDates() }
            }
        } else {
            if (userInfo.usoQuotePermission < 2) {
                CommonWebViewActivity.startWithTitleAndUrl(
                    context,
                    "",
                    ApiUrls.getUrl("/transaction/marketing/quotes.html#/index") + "?market=usoption"
                )
            }
        }
    }

    /**
     * Index 0 of the picker result carries the style and index 1 the strike count. For example,
     * [(1, list), (20, 20)] stores and posts style 1 and sets the length to 20; a null count is
     * stored as 10.
     */
    fun onChainConditionsChanged(condition: List<Pair<Int?, String>>) {
        // A null style counts as 0, the straddle layout.
        val i: Int = condition[0].first ?: 0
        if (i != optionStyle) {
            optionStyle = i
            viewModel.optionChainStyle.value = i
            KeyValueStore.getStore().putInt("key_option_chain_style", i)
        }
        viewModel.optionChainLen.value = condition[1].first
        KeyValueStore.getStore().putInt("key_option_chain_page_count"
            , condition[1].first ?: 10)
    }

    /**
     * A two-column picker whose callback receives one chosen pair per column.
     */
    private class ChainSettingsPicker(
        private val fragment: OptionChainContainerFragment,
        activity: Activity,
        callback: ValueCallback<List<Pair<Int?, String>>>
    ) : AbstractPicker(activity, 2, callback) {

        override fun setupTitles(titles: Array<String?>, size: Int) {
            val array = arrayOf(
                ResourceUtils.getString(R.string.chain_type),
                ResourceUtils.getString(R.string.chain_amount)
            )
            // Fills each title slot from the two column names: chain type, then amount.
            for (i in titles.indices) {

                titles[i] = array[i]
            }
        }

        override fun setupConditions(conditions: Array<ArrayList<Pair<Int?, String>>>, size: Int) {
            val optionListAvailable = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTION_STOCK_OP_LIST)
            // Straddle is always offered, while the list layout is offered only when the feature
            // is enabled, matching getBundleData.
            conditions[0].add(
                Pair(
                    0,
                    ResourceUtils.getString(R.string.chain_type_straddle)
                )
            )
            if (optionListAvailable) {
                conditions[0].add(
                    Pair(1, ResourceUtils.getString(R.string.chain_type_list))
                )
            }
            // A count of 0 stands for showing all strikes.
            conditions[1].addAll(
                listOf(
                    Pair(0, ResourceUtils.getString(R.string.all)),
                    Pair(10, ResourceUtils.getString(R.string.chain_amount_10)),
                    Pair(20, ResourceUtils.getString(R.string.chain_amount_20)),
                    Pair(40, ResourceUtils.getString(R.string.chain_amount_40))
                )
            )
        }

        override fun setupCheckeds(checkeds: IntArray, size: Int) {
            // Maps the saved values to row indexes: style 1 gives row 1, and pageCount 20 gives
            // row 2 of the last column, which is column 1 when size is 2.
            checkeds[0] = if (fragment.optionStyle == 1) 1 else 0
            checkeds[size - 1] = when (fragment.pageCount) {
                10 -> 1
                20 -> 2
                40 -> 3
                else -> 0
            }
        }

    }

    fun loadOptionDates() {
        val userInfo = SingleManager.getUserInfo()
        // The option bit without quote permission of at least 2 shows the error state instead of
        // fetching.
        if (userInfo.usoQuotePermission < 2 && hasOptionPermission()) {
            mViewBinding.stateLayout.showError()
            return
        }

        // With no related stock, or with an empty id, it returns and leaves the current state as
        // it is.
        val stock = viewModel.optionRelatedStock.value ?: return
        if (TextUtils.isEmpty(stock.id)) {
            return
        }

        // Cancels any earlier request so that two responses cannot both rebuild dateList.
        dispose()
        QuoteModelHelper.getHttpLoader()
            .queryOptionDate(stock.market, stock.code)
            .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.PAUSE))
            .subscribe(object :
                StockBaseObserver<QuoteHttpResponse<OptionDateResponse>>() {
                override fun onNext(t: QuoteHttpResponse<OptionDateResponse>) {
                    super.onNext(t)

                    val list: MutableList<OptionDateResponse.OptionDateBean>? = t.data?.list
                    val binding = this@OptionChainContainerFragment.mViewBinding
                    if (list.isNullOrEmpty()) {
                        binding.stateLayout.showEmpty()
                    } else {
                        binding.stateLayout.showContent()
                        // Rebuilds dateList from scratch; each type 0 entry is turned into a type
                        // 2 entry followed by a new type 1 entry for the same date.
                        dateList.clear()
                        for (data in list) {

                            dateList.add(data)
                            // 周期类型为 0 的日期改为类型 2，并另加一条同日期的类型 1
                            if (data.maturityPeriodType == 0){
                                data.setMaturityPeriodType(2)
                                val dataWeek = OptionDateResponse.OptionDateBean().apply {
                                    setMaturityDate(data.maturityDate)
                                    setMaturityPeriodType(1)
                                    setRemainingTime(data.remainingTime)
                                }
                                dateList.add(dataWeek)
                            }
                        }

                        // Example: a target date with periodFlag true matches the type 1 entry
                        // made by the split. Return skips the default choice and leaves the list
                        // scrolled to the match.
                        if (targetMaturityDate != 0L) {
                            for ((index, data) in dateList.withIndex()) {
                                if (data.maturityDate == targetMaturityDate &&
                                    ((periodFlag && data.maturityPeriodType == 1) ||
                                            (!periodFlag && data.maturityPeriodType == 2))
                                ) {
                                    viewModel.maturityPeriodTypeLiveData.value = data.maturityPeriodType
                                    viewModel.maturityDateLiveData.value = data.maturityDate
                                    adapter.notifyDataSetChanged()
                                    binding.rvDate.scrollToPosition(index)
                                    return
                                }
                            }
                        }
                        // list[0] is the same object as dateList[0], so a type 0 first entry has
                        // already become type 2 here.
                        viewModel.maturityPeriodTypeLiveData.value =list[0].maturityPeriodType
                        viewModel.maturityDateLiveData.value = list[0].maturityDate
                        adapter.notifyDataSetChanged()
                        binding.rvDate.scrollToPosition(0)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                    // Shows the error state, whose reload button leads to onPermissionClick.
                    mViewBinding.stateLayout.showError()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Keeps the handle so that the next loadOptionDates call can cancel this
                    // request.
                    disposable = d
                }
            })
    }

    /**
     * Disposes only a subscription that is still active.
     */
    fun dispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    companion object Factory {
        /**
         * Only option_type, target_maturity_date and is_period are copied from the extra bundle;
         * any missing key falls back to its default.
         */
        fun newInstance(
            isActivityMode: Boolean,
            fromTrade: Int,
            bundle: Bundle? = null
        ) = OptionChainContainerFragment().apply {
            val data = Bundle()
            data.putBoolean("KEY_MODE_ACTIVITY", isActivityMode)
            data.putInt("from_trade", fromTrade)

            if (bundle != null) {
                data.putInt("option_type", bundle.getInt("option_type", 0))
                data.putLong("target_maturity_date", bundle.getLong("target_maturity_date", 0L))
                data.putBoolean("is_period", bundle.getBoolean("is_period"))
            }

            arguments = data
        }
    }

}
