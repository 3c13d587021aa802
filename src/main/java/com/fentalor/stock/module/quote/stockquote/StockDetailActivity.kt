/*
 * Shows the quote detail screen for one stock, or for a list of stocks the user can page through.
 * In onCreate, initViewModel turns the intent into the stocks list and position; initBaseView then
 * inflates the title, notice and bottom bars and loads a StockDetailFragment for the current
 * position through toggleStock. Once a fragment resumes, its view model is bound to the title and
 * bottom bars. Bus events and the orientation sensor only record pending work or open the
 * landscape screen; onResume applies the pending work. The sensor listener is enabled 200 ms after
 * onResume and disabled in onPause.
 */
package com.fentalor.stock.module.quote.stockquote

import com.trello.rxlifecycle4.android.ActivityEvent as LifecycleEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewStub

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.fentalor.stock.R
import com.fentalor.stock.cryptos.CryptoDetailActivity
import com.fentalor.stock.databinding.ActivityStockQuoteBinding
import com.fentalor.stock.model.storage.sharedpreferences.StockTempCache
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity
import com.fentalor.stock.module.quote.stockquote.model.TimeShareModel
import com.fentalor.stock.module.quote.stockquote.views.TimeShareView
import com.fentalor.stock.module.quote.view.stockdetail.StockBottomView
import com.fentalor.stock.module.quote.view.stockdetail.StockTitleView
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.views.NotificationBar
import com.fentalor.stock.views.NotificationBar.MarqueeItem
import com.fentalor.stock.views.NotificationBar.MarqueeListener
import com.fentalor.stock.views.keyboard.Keyboard
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.secu.SecuID

import event.ActivityEvent
import event.PositionEvent
import event.UsOptionEvent

import io.reactivex.rxjava3.functions.Predicate

import network.NetStateListener

import java.util.ArrayList
import java.util.Stack

import stockmodel.StockKinds
import stockmodel.ViewCache

import dialogs.DialogHelper

class StockDetailActivity : BaseBindActivity<ActivityStockQuoteBinding>(), NetStateListener {

    /**
     * Routes callers to this screen or to the crypto screen, and writes the intent keys that
     * initViewModel reads back.
     */
    companion object Launcher {
        private const val PORTRAIT = 1
        private const val LANDSCAPE = 2

        /**
         * Shared by every instance of the screen; the only code here that changes it is closing
         * notice item 1, which sets it to false.
         */
        var isLandscapeTipShown = true

        @JvmStatic
        fun startActivity(context: Context, id: SecuID?) {
            // A null id opens nothing.
            if (id != null) {
                startActivity(context, id.market, id.code)
            }
        }

        @JvmStatic
        fun startActivity(context: Context, market: String, code: String) {
            if (MarketUtils.isCryptoMarket(market)) {
                CryptoDetailActivity.startActivity(context, market, code)
                return
            }
            val intent = Intent(context, StockDetailActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity, for
            // example an application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("KEY_MARKET", market)
            intent.putExtra("KEY_CODE", code)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActivity(context: Context, stocks: ArrayList<String>, position: Int) {
            val intent = Intent(context, StockDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putStringArrayListExtra("key_stocks", stocks)
            intent.putExtra("key_position", position)
            context.startActivity(intent)
        }
    }

    private val stackHolder: ViewCache = ViewCache(
        Stack()
    )

    val stockTitle: StockTitleView
        get() = mViewBinding.stockTitle

    fun getStackHolder(): ViewCache {
        return stackHolder
    }

    /**
     * Index of the shown stock in stocks; toggleStock keeps it within 0 until stocks.size.
     */
    private var position = 0
    private val stocks = java.util.ArrayList<Stock>()
    private var fragment: StockDetailFragment? = null
    private var viewModel: StockDetailViewModel? = null
    /**
     * Setting the stub to VISIBLE inflates it the first time, which fires the inflate listener set
     * in initBottomView.
     */
    private lateinit var bottomBarViewStub: ViewStub

    private lateinit var noticeViewStub: ViewStub
    /**
     * Stays null until noticeViewStub is first made visible.
     */
    private var noticeBar: NotificationBar? = null

    fun dismissTimeSharing() {
        // Reading the lazy value here creates the time share view if it does not exist yet.
        if (timeShareViewLazy.value.isShown) {
            timeShareViewLazy.value.dismiss()
        }
    }

    /**
     * Produces the same key_stocks and key_position extras that initViewModel reads. Stocks
     * without an id are left out, and the grey type falls back to 1 when no fragment has resumed.
     */
    fun getIntentExtras(): Bundle {
        val extras = Bundle()
        val collection: MutableCollection<String> = ArrayList()
        for (stock in stocks) {
            stock.id?.let { collection.add(it) }
        }
        val stocks: MutableList<String> = ArrayList()
        stocks.addAll(collection)
        extras.putStringArrayList("key_stocks", ArrayList(stocks))
        extras.putInt("key_position", position)
        extras.putInt("key_grey_type", this.fragment?.greyType() ?: 1)
        return extras
    }

    override fun hideKeyboard(view: View?) {
        Keyboard.dismissCurrent()
    }

    override fun initBaseView() {
        super.initBaseView()
        // initViewModel has already finished the activity when no stock could be parsed, so in
        // that case none of the bars are built.
        if (stocks.isEmpty()) {
            return
        }
        stockTitle.attachStock(stocks.getOrNull(position))
        // Paging is enabled only for more than one stock. Checked means next and unchecked means
        // previous; toggleStock wraps the index, so with 3 stocks going back from 0 lands on 2.
        if (stocks.size > 1) {
            stockTitle.toggleConsumer = { checked ->
                position = if (checked) position + 1 else position - 1
                toggleStock(position, true, true)
            }
        }
        // initFragments runs last so that both stub listeners are in place before the first
        // fragment resumes and makes the bar visible.
        initNoticeView()
        initBottomView()
        initFragments()
    }

    private fun initBottomView() {
        this.bottomBarViewStub = mViewBinding.root.findViewById(R.id.bar_bottom_view_stub)
        // viewModel can still be null here. onFragmentResumed binds the bar again once a fragment
        // supplies a view model.
        this.bottomBarViewStub.setOnInflateListener { _: ViewStub?, view: View ->
            bottomView = view as StockBottomView
            bottomView?.bindViewModel(viewModel, fragment?.greyType())
            bottomView?.apply {
                viewModel?.let { it ->
                    it.greyMarketData()?.observe(this@StockDetailActivity, greyMarketLiveData)
                }
            }
        }
    }


    private var bottomView: StockBottomView? = null
    private fun initFragments() {
        // Registered before the first toggleStock, so the first fragment's resume is caught. The
        // false flag limits the callback to fragments directly in this activity's manager.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
                if (f is StockDetailFragment) {
                    Logger.i(TAG, "onStockDetailFragmentResumed=" + f.detailViewModel()?.stock)
                    this@StockDetailActivity.fragment = f
                    // Each resumed page replaces the activity's view model, so the title, bottom
                    // bar and notice listener always follow the page on screen.
                    viewModel = this@StockDetailActivity.fragment?.detailViewModel()
                    bottomView?.bindViewModel(viewModel, this@StockDetailActivity.fragment?.greyType())
                    stockTitle.bindViewModel(viewModel)
                    // the bar shows once a page's view model is there; its state comes with the quote
                    setBottomViewVisibility(true)
                }
            }
        }, false)
        toggleStock(position, false, false)
    }

    private fun initNoticeView() {
        this.noticeViewStub = mViewBinding.root.findViewById(R.id.stock_notice_view_stub)
        this.noticeViewStub.setOnInflateListener { _: ViewStub?, view: View ->
            noticeBar = view as NotificationBar
            noticeBar?.setOnMarqueeListener(NoticeCloseListener(this))
        }
    }

    private class NoticeCloseListener(private val activity: StockDetailActivity) :
        MarqueeListener<MarqueeItem?> {
        /**
         * Item 3 reloads the user's trade permission and, when that completes, reloads the current
         * page.
         */
        override fun onClick(item: MarqueeItem?, position: Int) {
            if (item?.index == 3) {
                activity.refreshQuotePermission(true)
            }
        }

        override fun onClose(item: MarqueeItem?, position: Int) {
            if (item?.index == 1) {
                isLandscapeTipShown = false
            }

            // Index 2 records the close of the view model's stock in the temp cache.
            if (item?.index == 2) {
                activity.viewModel?.let {
                    it.stock.id?.let { it1 ->
                        StockTempCache.addStockTemp(
                            it1
                        )
                    }
                }

            }
        }
    }

    fun setBottomViewVisibility(visible: Boolean) {
        // The first VISIBLE inflates the stub. Later calls change only the stub's visibility.
        bottomBarViewStub.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNoticeData(items: List<MarqueeItem?>?) {
        if (items.isNullOrEmpty()) {
            noticeBar?.hideMarquee()
        } else {
            // Making the stub visible first inflates it, so noticeBar is set before the calls
            // below use it.
            noticeViewStub.visibility = View.VISIBLE
            noticeBar?.setMarqueeDataList(items)
            noticeBar?.showMarquee()
        }
    }

    /**
     * Returns false when the intent yields no usable stock. Ids that Stock.newStock cannot parse
     * are skipped. An out-of-range position becomes 0, so a list of 3 with position 5 opens the
     * first stock.
     */
    private fun initViewModel(): Boolean {
        val stocks = intent.getStringArrayListExtra("key_stocks")
        if (stocks == null) {
            val market = intent?.getStringExtra("KEY_MARKET")
            val code = intent?.getStringExtra("KEY_CODE")
            val stock = Stock.newStock(market, code)
                ?: return false
            this.stocks.clear()
            this.stocks.add(stock)
        } else {
            position = intent.getIntExtra("key_position", 0)
            this.stocks.clear()
            val list: MutableCollection<Boolean> = ArrayList()
            for (stock in stocks) {
                list.add(this.stocks.add(Stock.newStock(stock) ?: continue))
            }
            if (this.stocks.isEmpty()) return false
        }
        if (position < 0 || position >= this.stocks.size) {
            position = 0
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stock list must be parsed before super.onCreate. With no usable stock the activity
        // runs super.onCreate and then finishes.
        if (!initViewModel()) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        if (savedInstanceState != null) {
            // The index saved in onSaveInstanceState overrides the one from the intent.
            // toggleStock wraps it if the list has shrunk.
            position = savedInstanceState.getInt("KEY_INDEX", 0)
        }
        super.onCreate(savedInstanceState)

        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                // Maps sensor degrees to a posture: 0–45, 136–225 and 316–359 count as portrait,
                // and 46–135 and 226–315 count as landscape.
                val currentOrientation: Int = if (orientation <= 45 || orientation > 135 && (orientation <= 225 || orientation > 315)) {
                    PORTRAIT
                } else {
                    LANDSCAPE
                }
                // mod measures how close the angle is to a right angle. At 80 degrees mod is 80,
                // which is above 75, so the device counts as truly landscape. At 60 degrees mod is
                // 60, so the callback fires only if the previous reading was portrait.
                val mod = orientation % 90
                val isLandscape =
                    (currentOrientation == LANDSCAPE && (mod < 15 || mod > 75))
                val shouldSwitchToLandscape = (this@StockDetailActivity.orientation == PORTRAIT
                        && currentOrientation == LANDSCAPE)
                if (isLandscape || shouldSwitchToLandscape) {
                    Logger.i(this@StockDetailActivity.TAG, "竖屏切横屏:orientation=$orientation")
                    orientationCallback(currentOrientation, shouldSwitchToLandscape)
                }
                // Stored after the check so that the next reading can tell whether a
                // portrait-to-landscape change happened.
                this@StockDetailActivity.orientation = currentOrientation
            }
        }

        // Finishes this screen when an ActivityEvent names this class. The subscription ends at
        // DESTROY.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(
                this,
                ActivityEvent::class.java, LifecycleEvent.DESTROY
            )
            .observeOn(AndroidSchedulers.mainThread())
            .filter(ClassNameFilter())
            .subscribe { _ -> finish() }

        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            PositionEvent::class.java
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<PositionEvent>() {
                override fun onNext(event: PositionEvent) {
                    super.onNext(event)
                    // Only stored here. onResume applies it, so the page switch happens when the
                    // screen is visible again.
                    pendingEvent = event
                }
            })

        SingleManager.getRxBus().toAutoLifecycleObservable(this, UsOptionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<UsOptionEvent>() {
                override fun onNext(t: UsOptionEvent) {
                    super.onNext(t)
                    // A US option event only marks the current page for reloading when that page
                    // shows a US option.
                    if (stocks[position].isUSStockOpt()) {
                        pendingRelaunch = true
                    }
                }
            })

        // The time share view is built and shown on the first date the model emits, and it
        // receives each later date.
        val data = timeShareModelLazy.value.timeShareData()
        data.observe(this) { date ->
            val sharing = timeShareViewLazy.value
            sharing.showIn(this)
            sharing.setDate(date!!)
        }
    }

    /**
     * Lets an ActivityEvent through only when its target class name equals this activity's class
     * name.
     */
    private class ClassNameFilter : Predicate<ActivityEvent> {
        fun matchesActivityClass(event: ActivityEvent): Boolean {
            return StockDetailActivity::class.java.name == event.targetClassName()
        }

        override fun test(event: ActivityEvent): Boolean {
            return matchesActivityClass(event)
        }
    }

    private var pendingRelaunch = false

    private lateinit var orientationListener: OrientationEventListener
    private var pendingEvent: PositionEvent? = null
    override fun onDestroy() {
        super.onDestroy()
        bottomView?.reset()
        stockTitle.release()
        // Removes the grey market observers that the bottom bar's inflate listener registered for
        // this activity.
        viewModel?.greyMarketData()?.removeObservers(this)
    }

    override fun onNetStateChanged(isConnected: Boolean) {
        if (isConnected) {
            noticeBar?.closeNetNotice()
        } else {
            // The stub is made visible before showing the net notice so that noticeBar exists
            // after the first inflate.
            noticeViewStub.visibility = View.VISIBLE
            noticeBar?.showNetNotice()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels an enable that may still be waiting, so the sensor listener stays off while the
        // screen is paused.
        mViewBinding.root.findViewById<FragmentContainerView>(R.id.stock_fragment_container)
            .removeCallbacks(orientationRunnable)
        orientationListener.disable()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.i(TAG, "onRestoreInstanceState:savedInstanceState=$savedInstanceState")
    }

    override fun onResume() {
        super.onResume()
        // The 200 ms delay keeps rotation readings from being acted on right after the screen
        // resumes.
        mViewBinding.root.findViewById<FragmentContainerView>(R.id.stock_fragment_container)
            .postDelayed(orientationRunnable, 200)

        pendingEvent?.let {
            val newPos = it.position
            // The saved event is applied only if it refers to the stock now shown and asks for a
            // different index. It is cleared in every case.
            if (position != newPos && TextUtils.equals(it.stockId, stocks[position].id)) {
                toggleStock(newPos, false, true)
            }
            pendingEvent = null
        }

        if (pendingRelaunch) {
            pendingRelaunch = false
            toggleStock(position, false, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the index is part of the state that onCreate reads back.
        outState.putInt("KEY_INDEX", position)
        super.onSaveInstanceState(outState)
        Logger.i(TAG, "onSaveInstanceState:outState=$outState")
    }

    override fun isHideKeyboardOnOutEdit(): Boolean {
        return true
    }

    private fun toggleStock(
        position: Int,
        animation: Boolean,
        force: Boolean
    ) {
        // Wraps the requested index. With 3 stocks, 3 becomes 0 and -1 becomes 2. Any negative
        // value goes to the last stock.
        val newPos = if (position < 0) stocks.size - 1 else position % stocks.size
        if (newPos in 0 until stocks.size) {
            if (force) {
                // A forced switch closes an open time share view before the page is replaced.
                dismissTimeSharing()
            }
            this.position = newPos
            val id: SecuID = stocks[newPos]
            val fragment: BaseFragment = StockDetailFragment()
            val bundle = Bundle()
            bundle.putString("KEY_MARKET", id.market)
            bundle.putString("KEY_CODE", id.code)
            bundle.putInt("KEY_INDEX", newPos)
            // The target tab and option parameters come from the launch intent, so every page
            // receives the same values.
            bundle.putInt("KEY_TARGET_TAB_INDEX", intent.getIntExtra("KEY_TARGET_TAB_INDEX", -1))
            bundle.putBundle("option_param", intent.getBundleExtra("option_param"))
            fragment.initialization(bundle)
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.stock_fragment_container,
                    fragment
                ).commitNowAllowingStateLoss()
            stockTitle.flipperRestore()
            // The last-stock message appears only for animated, user-driven paging that ends on
            // the final stock, and not when the list has a single stock.
            if (animation && newPos > 0 && newPos == stocks.size - 1) {
                DialogHelper.show(R.string.switched_last_stock)
            }
        }
    }

    private val timeShareViewLazy: Lazy<TimeShareView> = lazy {
        val timeShareView = TimeShareView(this)
        // Closing the view posts null as the model's dismiss value; picking a date stores the
        // view's index as the selected index.
        timeShareView.dismissCallback = { _ ->
            timeShareModelLazy.value.dismissData().postValue(null)
        }
        timeShareView.dateCheckCallback = { _ ->
            timeShareModelLazy.value.selectedIndex().setValue(timeShareView.index)
        }
        timeShareView
    }

    /**
     * Scoped to this activity through ViewModelProvider, so it outlasts configuration changes.
     */
    private val timeShareModelLazy = lazy { ViewModelProvider(this)[TimeShareModel::class.java] }

    fun snapshot(): Bitmap? {
        val bitmapTool = SingleManager.getSnapshotTools()
        val topBitmap = bitmapTool.captureView(mViewBinding.contentLayout)
        val bottomBitmap = bitmapTool.captureView(bottomView)
        // When the bottom bar cannot be captured, for example before it is inflated, only the
        // content area is returned.
        return if (bottomBitmap == null) topBitmap else bitmapTool.mergeTwo(topBitmap, bottomBitmap)
    }

    private var orientation = PORTRAIT

    override fun onBackPressed() {
        // The current page can consume the back press first.
        if (fragment?.handleBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val controller = ViewCompat.getWindowInsetsController(mRootContentView)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Logger.d(TAG, "onConfigurationChanged Landscape")
                // Landscape removes the top padding and hides the status bar; portrait restores
                // padding equal to the status bar height and shows it again.
                mRootContentView.setPadding(0, 0, 0, 0)

                controller?.hide(WindowInsetsCompat.Type.statusBars())
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                Logger.d(TAG, "onConfigurationChanged Portrait")
                mRootContentView.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0)
                controller?.show(WindowInsetsCompat.Type.statusBars())
            }
        }
    }

    private val orientationRunnable = Runnable {
        orientationListener.enable()
    }

    /**
     * The second argument is not used. Only a landscape reading on a page that can rotate reaches
     * switchToLandscape.
     */
    private val orientationCallback: (Int, Boolean) -> Unit = { currentOrientation, _ ->
        fragment?.let {
            if (currentOrientation == LANDSCAPE && it.canRotate()) {
                switchToLandscape()
            }
        }
    }

    /**
     * 满足条件切换到横屏
     *
     * @return false:不满足旋转条件
     */
    private fun switchToLandscape(): Boolean {
        val fragment = this.fragment ?: return false
        if (!fragment.canRotate()) {
            return false
        }
        val info = fragment.getQuoteInfo()
        // Grey-flagged stocks that StockKinds reports as unlisted never switch to landscape.
        if (info?.stock?.isGrey_flag == true && StockKinds.isUnlisted(info)) {
            return false
        }
        // The system auto-rotate setting gives 1 when on and 0 when off. A missing setting gives
        // -1, which still opens landscape. Any other error opens landscape and is then rethrown.
        val autoRotate = try {
            if (Settings.System.getInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION
                ) == 1
            ) 1 else 0
        } catch (e: Settings.SettingNotFoundException) {
            Logger.e(TAG, e)
            -1
        } catch (e: Throwable) {
            startLandscapeActivity()
            throw e
        }
        // With auto-rotate off, the device is not rotated and true is still returned.
        if (autoRotate == 0) {
            return true
        }
        startLandscapeActivity()
        return true
    }

    private fun startLandscapeActivity() {
        // The listener is turned off before launching so the same rotation does not open the
        // landscape screen twice. onResume turns it on again.
        orientationListener.disable()
        Logger.i(TAG, "autoRotate:跳转横屏")
        val list = java.util.ArrayList<String>()
        for (stock in stocks) {
            list.add(stock.id)
        }
        // The full list and current position are passed, so the landscape screen starts on the
        // same stock.
        StockQuoteLandActivity.startActivity(this, list, position, false)
    }

    fun refreshQuotePermission(autoTrade: Boolean) {
        // When the refresh finishes, the current page is rebuilt with force so it picks up the new
        // permission.
        TradeAuthUtil.refreshUserInfoWithLoading(
            this, autoTrade, bindToLifecycle()
        ) { _ ->
            toggleStock(position, false, true)
        }
    }
}
