/*
 * Hosts the account-opening web page in CommonWebViewFragment using a custom layout that holds a
 * StateLayout. The StateLayout shows an error view when a page load fails, and its reload action
 * reloads the web view. The title bar is restyled into a logo-and-text header when the layout is
 * built. After a skin change, the needsRefresh flag defers restyling until the fragment next
 * becomes visible.
 */
package com.fentalor.stock.module.user.fund.fragment

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import com.fentalor.stock.R
import com.fentalor.stock.module.web.CommonWebViewFragment
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.ApiUrls

class FundOpenAccountFragment : CommonWebViewFragment() {
    override fun onSkinChanged(isNight: Boolean) {
        super.onSkinChanged(isNight)
        // Only marks the title bar as stale, so the restyle waits for onVisibleChange.
        needsRefresh = true
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible && needsRefresh) {
            // Cleared before restyling, so each skin change causes one restyle on the next visible
            // change.
            needsRefresh = false
            setupTitleBar()
        }
    }

    private var stateLayout: StateLayout? = null
    private var needsRefresh = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_fund_open_account
    }

    private fun setupTitleBar() {
        onShowCustomView(false)
        val titleBar = this.titleBar
        val titleView = titleBar.getTitleView()
        // The title is hidden because the left view carries both the logo and the header text
        // instead.
        titleView.visibility = View.GONE
        val leftView = titleBar.getLeftView()
        // A disabled view does not fire its click listener, so tapping the logo header does
        // nothing.
        leftView.isEnabled = false
        // Auto-size is turned off so the fixed 18sp size set below takes effect.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            leftView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
        )
        // Draws a 30dp by 30dp logo to the left of the text, spaced 14dp from it by the padding
        // set below.
        ResourceUtils.setLeftDrawableRes(
            requireContext(), leftView, R.drawable.ic_titlebar_logo, DensityUtils.dpToPx(
                30f
            ), DensityUtils.dpToPx(30f)
        )
        var lp = leftView.layoutParams as ViewGroup.MarginLayoutParams
        // Clears the left margin so the logo sits at the start edge of the bar.
        lp.leftMargin = 0
        leftView.setLayoutParams(lp)
        leftView.setTypeface(Typeface.DEFAULT_BOLD)
        leftView.setText(getString(R.string.open_account))
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        leftView.setCompoundDrawablePadding(DensityUtils.dpToPx(14f))
        val rightView = titleBar.getRightView()
        lp = rightView.layoutParams as ViewGroup.MarginLayoutParams
        // Gives the right view a 16dp end margin.
        lp.setMarginEnd(DensityUtils.dpToPx(16f))
        rightView.setLayoutParams(lp)
    }

    override fun initLayout() {
        super.initLayout()
        // stateLayout stays null if the view is gone or lacks R.id.layout_state. Every later use
        // is null-safe.
        stateLayout = view?.findViewById(R.id.layout_state)
        stateLayout?.let { it.setOnReloadListener { reloadWebView() } }
        // Content is shown before the first load finishes, and onPageLoaded switches to the error
        // view only if that load fails.
        stateLayout?.let { it.showContent() }
        setupTitleBar()
    }

    private fun reloadWebView() {
        webView?.reload()
    }


    override fun onPageLoaded() {
        super.onPageLoaded()
        // Every page load picks error or content from webView.hasLoadError(), so a successful reload
        // clears the error state.
        if (webView.hasLoadError()) {
            stateLayout?.showError()
        } else {
            stateLayout?.showContent()
        }
    }

    override fun initData() {
        super.initData()
        // Set after super.initData() so this fragment's URL replaces any value the base class
        // assigns.
        fragmentUrl = ApiUrls.buildUrl("/acct/open-account-hk/apply.html#/")
    }

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }
}
