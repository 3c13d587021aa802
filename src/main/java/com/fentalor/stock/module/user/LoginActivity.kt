/*
 * Shows the login screen: a pager of login-method fragments whose tabs depend on feature flags, a
 * back button that cancels, and a button that opens an online-service dialog. During initBaseView
 * the pager is built from LoginPagerAdapter, whose tab list TabItemsProvider computes once on
 * first use. Then the tab named by the argsTabIndex extra is selected. After that, biometric login
 * is launched when it is enabled and a saved phone number or fund account exists. A RESULT_OK from
 * biometric login finishes this screen with RESULT_OK, and the companion functions build the
 * launching intents and their extras.
 */
package com.fentalor.stock.module.user

import app.setting.anyFeatureEnabled

import app.setting.allFeaturesEnabled

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.lifecycle.BiometricLogin
import com.fentalor.stock.databinding.ActivityLoginBinding
import com.fentalor.stock.module.user.login.LoginForAccountPwdFragment
import com.fentalor.stock.module.user.login.LoginForPhonePwdFragment
import com.fentalor.stock.module.user.login.LoginForPhoneSmsFragment
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseApplication
import com.yx.basic.base.BaseFragment
import app.quote.dialog.CommonDialog
import feature.FeatureKey

class LoginActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityLoginBinding

    /**
     * Built on the first click only; every later click shows the same dialog instance again.
     */
    private val dialog: CommonDialog by lazy {
        DialogHelper.showOnlineService(this)
    }

    override fun initContentView() {
        viewBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initBaseView() {
        viewBinding.cwz.leftView.setOnClickListener {
            // Back reports RESULT_CODE_CANCEL to the caller, not RESULT_OK, before closing.
            setResult(BaseActivity.RESULT_CODE_CANCEL)
            finish()
        }
        viewBinding.npd.setOnClickListener {
            dialog.show()
        }
        // The pager is set up before biometric login starts, so the tabs are already in place if
        // the biometric screen returns anything other than RESULT_OK.
        this.initViewPager()
        this.launchBiometricLoginIfNeeded();
    }

    private fun initViewPager() {
        val adapter = LoginPagerAdapter(supportFragmentManager)
        viewBinding.ap.adapter = adapter
        // Keeping as many offscreen pages as there are tabs means no tab's fragment view is torn
        // down when switching between tabs.
        viewBinding.ap.offscreenPageLimit = adapter.count
        //绑定TabLayout
        viewBinding.dp.setViewPager(viewBinding.ap)
        viewBinding.dp.setClickTabToSmoothScroll(false)
        // The tab is switched only when it differs from the pager's current item. For example,
        // startWithAccount passes 2, which in the three-tab layout is the securities account tab,
        // while 0 or a missing extra leaves the first tab as is.
        val current = initialTab
        if (viewBinding.ap.currentItem != current) {
            viewBinding.dp.setCurrentTab(current)
        }
    }

    private val initialTab: Int
        get() = intent.getIntExtra("argsTabIndex", 0)

    /**
     * Every finish() here, including the back click and the biometric success path, first calls
     * setForeground(false) on the application instance.
     */
    override fun finish() {
        BaseApplication.getInstance().setForeground(false)
        super.finish()
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected tab's fragment is resumed; the
     * others stay at most started even though they are kept in memory.
     */
    private class LoginPagerAdapter(
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Computed once per adapter on first access, so the feature flags are read at that moment,
         * and each tab keeps one fragment instance that getItem returns every time.
         */
        private val tabItems: List<Pair<String, BaseFragment>> by lazy(TabItemsProvider)

        override fun getCount() = tabItems.size

        override fun getPageTitle(position: Int) = tabItems[position].first

        override fun getItem(position: Int) = tabItems[position].second
    }

    private fun launchBiometricLoginIfNeeded() {
        // needLogin is true only when both phone number and fund account are null or empty, and a
        // null config counts as empty for both. So biometric login starts only when it is enabled
        // and the config has at least one of the two.
        val needLogin = BiometricLogin.loginConfig?.phoneNumber.isNullOrEmpty()
                && BiometricLogin.loginConfig?.fundAccount.isNullOrEmpty()
        if (BiometricLogin.isBiometricEnabled && !needLogin) {
            // Any result other than RESULT_OK, such as a cancel, leaves this screen open on its
            // tabs.
            startActivityForResult(Intent(this, BiometricLoginActivity::class.java)) { _, _, resultCode, _ ->
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context?) {
            // A null context is ignored instead of failing.
            context ?: return
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }

        @JvmStatic
        fun startWithPhone(
            activity: BaseActivity?,
            code: String?,
            phone: String?,
            baseResultListener: ActivityResultListener<BaseActivity>?
        ) {
            activity ?: return
            // Phone and area code travel only as intent extras, and the outcome of this login
            // screen is delivered to baseResultListener.
            Intent(activity, LoginActivity::class.java).apply {
                putExtra("intent_phone", phone)
                putExtra("intent_area_code", code)
                activity.startActivityForResult(this, baseResultListener)
            }
        }

        fun startWithAccount(
            activity: BaseActivity?,
            account: String?,
            baseResultListener: ActivityResultListener<BaseActivity>?
        ) {
            activity ?: return
            Intent(activity, LoginActivity::class.java).apply {
                putExtra("intent_account", account)
                // Opens on tab index 2; see initViewPager for how it is applied.
                putExtra("argsTabIndex", 2)
                activity.startActivityForResult(this, baseResultListener)
            }
        }
    }

    /**
     * When DIRECT_LOGIN or ACCOUNT_LOGIN is enabled, the list holds a single securities-account
     * tab. Otherwise the SMS-code and phone-password tabs come first, followed by the account tab
     * unless ACCOUNT_HIDE_LOGIN is enabled, giving two or three tabs.
     */
    private object TabItemsProvider : () -> List<Pair<String, BaseFragment>> {

        override fun invoke(): List<Pair<String, BaseFragment>> {
            val tabItems = arrayListOf<Pair<String, BaseFragment>>()
            if (anyFeatureEnabled(FeatureKey.DIRECT_LOGIN, FeatureKey.ACCOUNT_LOGIN)) {
                tabItems.add(
                    Pair(
                        ResourceUtils.getString(com.fentalor.stock.R.string.securities_account),
                        LoginForAccountPwdFragment()
                    )
                )
            } else {
                tabItems.add(
                    Pair(
                        ResourceUtils.getString(com.fentalor.stock.R.string.captcha_login),
                        LoginForPhoneSmsFragment()
                    )
                )
                tabItems.add(
                    Pair(
                        ResourceUtils.getString(com.fentalor.stock.R.string.pwd_login),
                        LoginForPhonePwdFragment()
                    )
                )
                if (!allFeaturesEnabled(FeatureKey.ACCOUNT_HIDE_LOGIN)) {
                    tabItems.add(
                        Pair(
                            ResourceUtils.getString(com.fentalor.stock.R.string.securities_account),
                            LoginForAccountPwdFragment()
                        )
                    )
                }
            }
            return tabItems
        }
    }

}
