/*
 * Hosts the asset screen, which swaps one child page in R.id.container between a stock asset page,
 * a crypto asset page and a crypto account-opening page. Tab clicks, the jump_tag argument,
 * jumpTag calls and bus events all lead into switchFragment. switchFragment records currentTag,
 * replaces the child and updates the tab selection. The last chosen tab is stored per user uuid by
 * saveTabChoice and read back by selectDefaultTab. refreshTabs restyles the tabs from feature
 * flags and crypto account state, and moves an open-account page to the crypto page once the
 * account exists.
 */
package com.fentalor.stock.module.trade.hold

import app.setting.allFeaturesEnabled

import com.trello.rxlifecycle4.android.FragmentEvent

import advertising.AdvertisingPopManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.message.MessageCenter
import app.model.AssetTabResetEvent
import app.util.KeyValueStore
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentAssetContainerBinding
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.MessageCenterActivity
import com.fentalor.stock.module.user.fund.fragment.CryptosOpenAccountFragment
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import feature.FeatureKey
import config.MarketConfig
import dialogs.DialogHelper

/**
 * 资产主容器 Fragment
 * 管理股票与加密货币两个 Tab 的切换。
 */
class AssetContainerFragment : BaseBindFragment<FragmentAssetContainerBinding>() {

    private var currentFragment: Fragment? = null
    /**
     * Tag of the child last shown; it starts empty, so the first switchFragment call never returns
     * early.
     */
    private var currentTag: String = ""
    private val userLoader by lazy { UserLoader() }
    /**
     * Built on the first tap of the service icon and reused for later taps.
     */
    private val dialog by lazy { DialogHelper.showOnlineService(activity) }
    /**
     * Read once from the arguments and empty when the argument is absent, so selectDefaultTab then
     * falls through to the stored choice.
     */
    private val jumpTagArg: String by lazy { arguments?.getString("jump_tag") ?: "" }

    companion object {
        const val FRAGMENT_TAG_STOCK = "FRAGMENT_TAG_STOCK"
        const val FRAGMENT_TAG_CRYPTOS = "FRAGMENT_TAG_CRYPTOS"
        private const val FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT = "FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT"
        const val FRAGMENT_TAG_CHOOSE_BEFORE = "FRAGMENT_TAG_CHOOSE_BEFORE"
    }

    override fun initBaseView(v: View?) {
        super.initBaseView(v)

        // Adds the status bar height to the top padding because onCreate makes the status bar
        // transparent, which would otherwise put the bar under it.
        mViewBinding.topBar.setPadding(
            mViewBinding.topBar.paddingLeft,
            mViewBinding.topBar.paddingTop + UiUtil.getStatusBarHeight(mActivity),
            mViewBinding.topBar.paddingRight,
            mViewBinding.topBar.paddingBottom
        )

        MessageCenter.getInstance().addBadgeToView(mViewBinding.ivMessage,0,2)
        ViewUtils.setOnClick(mViewBinding.ivMessage) {
            MessageCenterActivity.openMessageCenter(mActivity as BaseActivity)
        }

        ViewUtils.setOnClick(mViewBinding.ivService) {
            dialog.show()
        }

        // 股票 Tab
        ViewUtils.setOnClick(mViewBinding.tvStock) {
            switchFragment(FRAGMENT_TAG_STOCK, false)
            saveTabChoice("FRAGMENT_TAG_STOCK")
        }

        // CRYPTO Tab
        mViewBinding.tvCrypto.setOnClickListener {
            onCryptosClick(it)
        }

        // Posted so the default tab is chosen after initBaseView returns, when the tab click
        // listeners above are already set.
        mViewBinding.root.post {
            selectDefaultTab(mViewBinding)
        }
        

        // A reset event rebuilds the stock page even if it is already showing, because forceSwitch
        // skips the same-tag check.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this,AssetTabResetEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object :NextObserver<AssetTabResetEvent>(){
                override fun onNext(t: AssetTabResetEvent) {
                    switchFragment("FRAGMENT_TAG_STOCK", true)
                }
            } )

        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this,UserManager.UserStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object :NextObserver<UserManager.UserStateEvent>(){
                override fun onNext(t: UserManager.UserStateEvent) {
                    // Tabs are restyled only for logged-in users; events arriving while logged out
                    // change nothing here.
                    if (SingleManager.getUserInfo().isLogin){
                        refreshTabs()
                    }
                }
        } )

        refreshTabs()

    }

    /**
     * Each time the screen becomes visible, trade status is checked again and the status view is
     * refreshed.
     */
    override fun onVisibleChange(vis: Boolean) {
        super.onVisibleChange(vis)
        if (vis) {
            checkTradeStatus()
            mViewBinding.statusView.refresh(true)

            AdvertisingPopManager.showPopup(this,4)
        }
    }

    override fun jumpTag(tag: String?) {
        // performClick goes through onCryptosClick, so the account state picks the page and the
        // crypto choice is saved.
        if (tag == "trade_cryptos") mViewBinding.tvCrypto.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiUtil.setStatusBarColorImmersive(mActivity, android.R.color.transparent)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addBadgeToView call in initBaseView.
        MessageCenter.getInstance().removeBadge(mViewBinding.ivMessage)
    }

    private fun checkTradeStatus() {
        // Only successful responses pass the filter and errors go to an empty handler, so on
        // failure isTradeLogin keeps its previous value.
        userLoader.tradeStatus
            .compose(bindToLifecycle())
            .filter { it.isSuccess }
            .subscribe({ response ->
                SingleManager.getUserInfo().isTradeLogin = response.data.status == 1
                // When the market code check matches and trade login is off, the user is logged
                // out of trading and sent to LoginActivity; otherwise the status view is
                // refreshed.
                if (MarketConfig.SHIFU.code == 55 && !SingleManager.getUserInfo().isTradeLogin) {
                    TradeAuthUtil.logoutSilently()
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                } else {
                    mViewBinding.statusView.refresh(true)
                }
            }, {})
    }

    private fun loadUserInfo() {
        userLoader.userInfoAggregation
            .compose(bindToLifecycle())
            .filter { it.isSuccess }
            .subscribe({
                SingleManager.getUserInfo().saveUserInfo(it.data)
            }, {})
    }

    private fun selectDefaultTab(binding: FragmentAssetContainerBinding) {
        when {
            jumpTagArg == "trade_cryptos" -> binding.tvCrypto.performClick()

            // A stored 2 means crypto was chosen last; 1 is the default when nothing is stored.
            // Example: a stored 2 with no crypto account opened still leads to the stock tab.
            KeyValueStore.getInstance().getInt("FRAGMENT_TAG_CHOOSE_BEFORE" + SingleManager.getUserInfo().uuid, 1) == 2 &&
                    allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_OSL) &&
                    SingleManager.getUserInfo().isOpenedCryptosAccount ->
                binding.tvCrypto.performClick()

            else -> binding.tvStock.performClick()
        }
    }


    private fun refreshTabs() {
        val oslEnabled = allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_OSL)
        val addCryptosAccountEnabled = allFeaturesEnabled(FeatureKey.ACCOUNT_ADDACCTCRYPTOS_OSL)
        val isOpenedCryptosAccount = SingleManager.getUserInfo().isOpenedCryptosAccount
        // The crypto tab is styled as a full tab only when the OSL trade feature is on and the
        // user either has a crypto account or may add one. Otherwise the stock tab shows the
        // account title in the default color.
        if(oslEnabled && (isOpenedCryptosAccount || addCryptosAccountEnabled)){
            mViewBinding.tvStock.setTextColor(ResourceUtils.getColorStateList(requireContext(),R.color.selector_asset_tab_title))
            mViewBinding.tvStock.text = getString(R.string.stock)
            ViewUtils.setTextBold(mViewBinding.tvCrypto,true)

            // After login, if the open-account page is showing but the account now exists,
            // clicking crypto replaces it with the crypto asset page. The tags differ, so
            // switchFragment does not skip the switch.
            if(isOpenedCryptosAccount && currentTag == FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT){
                mViewBinding.tvCrypto.performClick()
            }
        }else{
            mViewBinding.tvStock.setTextColor(ResourceUtils.getColor(R.color.textColorDefault))
            mViewBinding.tvStock.text = getString(R.string.tab_account)
            ViewUtils.setTextBold(mViewBinding.tvCrypto,false)
        }

    }


    private fun onCryptosClick(v: View) {
        if (SingleManager.getUserInfo().isOpenedCryptosAccount) {
            switchFragment(FRAGMENT_TAG_CRYPTOS, false)
        } else {
            switchFragment(FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT, false)
        }
        // The crypto choice is saved even when the open-account page is shown; selectDefaultTab
        // still checks isOpenedCryptosAccount before honoring it.
        saveTabChoice(FRAGMENT_TAG_CRYPTOS)
    }

    private fun saveTabChoice(tag: String) {
        // Any tag other than FRAGMENT_TAG_CRYPTOS is stored as 1.
        val value = if (tag == FRAGMENT_TAG_CRYPTOS) 2 else 1
        val KEY = FRAGMENT_TAG_CHOOSE_BEFORE + SingleManager.getUserInfo().uuid
        KeyValueStore.getInstance().putInt(KEY, value)
    }

    private fun switchFragment(tag: String, forceSwitch: Boolean) {
        // Repeated taps on the shown tab do nothing unless forceSwitch is set.
        if (currentTag == tag && !forceSwitch) return
        currentTag = tag

        // A new child is created on every switch, so page state does not survive tab changes.
        // Unknown tags fall back to the stock page.
        val fragment: BaseFragment = when (tag) {
            FRAGMENT_TAG_STOCK -> MultiAssetFragment()
            FRAGMENT_TAG_CRYPTOS -> CryptoAssetFragment()
            FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT -> CryptosOpenAccountFragment()
            else -> MultiAssetFragment()
        }

        if (FRAGMENT_TAG_CRYPTOS_OPEN_ACCOUNT == tag) {
            // Fetches user info again whenever the open-account page is shown.
            loadUserInfo()
        }

        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment, tag)
            // commitAllowingStateLoss lets the switch go through even if the state has already
            // been saved when a bus event or post triggers it.
            commitAllowingStateLoss()
        }
        currentFragment = fragment
        updateTabSelection(tag)
    }

    private fun updateTabSelection(tag: String) {
        // Both crypto tags, including the open-account one, select the crypto tab.
        if (tag == FRAGMENT_TAG_STOCK) {
            mViewBinding.tvStock.isSelected = true
            mViewBinding.tvCrypto.isSelected = false
        } else {
            mViewBinding.tvStock.isSelected = false
            mViewBinding.tvCrypto.isSelected = true
        }
    }

}
