/*
 * Loads the fund market page in a web fragment with an immersive status bar. Binding the web view
 * callbacks hides the title bar's left views and title. A skin change sets a pending flag, and
 * that reset runs again the next time the fragment becomes visible. User state events, observed on
 * the main thread until destroy, rebuild the user agent and reload the page so it reflects the new
 * login state.
 */
package com.fentalor.stock.module.web

import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.NextObserver

class FundFragment : CommonWebViewFragment() {
    /**
     * Set on a skin change and cleared at the next visible change, which defers the title bar
     * reset until the page is shown.
     */
    private var skinChanged = false
    override fun initData() {
        super.initData()
        fragmentUrl = ApiUrls.buildUrl("/hqzx/market/fund.html")
    }

    private fun resetTitleBar() {
        onShowCustomView(false)
        ViewUtils.setVisible(titleBar.leftImageView, false)
        ViewUtils.setVisible(titleBar.leftView, false)
        titleBar.setTitle("")
    }

    override fun onSkinChanged(isDarkMode: Boolean) {
        super.onSkinChanged(isDarkMode)
        skinChanged = true
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible && skinChanged) {
            // Cleared before resetting, so later visibility changes do nothing until another skin
            // change.
            skinChanged = false
            resetTitleBar()
        }
    }

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    override fun bindWebViewCallbacks() {
        super.bindWebViewCallbacks()
        resetTitleBar()
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(
                this,
                UserManager.UserStateEvent::class.java
            )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : NextObserver<UserManager.UserStateEvent>() {
                override fun onNext(userStateEvent: UserManager.UserStateEvent) {
                    // Rebuild the user agent for the new user state and reload the page
                    val settings = webView.settings
                    // Starts from the default agent each time, so repeated events do not stack
                    // suffixes.
                    val defaultUa = webView.defaultUserAgent
                    settings.userAgentString = defaultUa + " " + webView.buildUserAgent(activity)
                    webView.reload()
                }
            })
    }
}
