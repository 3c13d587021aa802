/*
 * Shows a full-width list of fund accounts in a popup and reports the one the user taps.
 * setAccounts stores the current account and hands the list to the SlimAdapter built in init. That
 * adapter's binder labels each row and marks the current one. Tapping a row dismisses the popup,
 * then calls the registered AccountSelectListener with the row position and the account. Tapping
 * the content root or outside the window also dismisses it, and showAsDropDown sizes the popup to
 * the screen space below its anchor before showing it.
 */
package com.fentalor.stock.module.trade.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutAccountPopRecyclerViewBinding
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.model.http.api.user.response.LoginResponse
import config.MarketConfig
import app.util.UiUtil
import viewholder.ViewOps

class AccountSwitchPopup(private val context: Context) : PopupWindow(context) {

    private val binding =
        LayoutAccountPopRecyclerViewBinding.inflate(LayoutInflater.from(context), null, false)
    private var selectListener: AccountSelectListener? = null
    private var selectedAccount: LoginResponse.FundAccount? = null
    private var dimBackground = false

    init {
        binding.root.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        setupAdapter()
        contentView = binding.root
        // The window fills the screen both ways and is focusable and outside-touchable, so touches
        // outside it reach onTouchOutside as ACTION_OUTSIDE.
        width = LayoutParams.MATCH_PARENT
        height = LayoutParams.MATCH_PARENT
        // A transparent ColorDrawable (colour 0) keeps the window itself invisible, so only the
        // inflated layout draws.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        isFocusable = true
        setTouchInterceptor(::onTouchOutside)
        // Rows set their own click listeners in bindAccountItem, so this fires only for taps on
        // the root that no row consumes.
        contentView.setOnClickListener(::dismissOnClick)
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    /**
     * Branches are checked in order: future, then option, both only when MarketConfig.FUCHANG.code
     * is 55; then margin; anything else is labelled cash. An account that is both future and
     * margin gets the future label under that code.
     */
    private fun getAccountTypeLabel(account: LoginResponse.FundAccount): String {
        return when {
            MarketConfig.FUCHANG.code == 55 && account.isFuture() -> ResourceUtils.getString(R.string.future_account_label)
            MarketConfig.FUCHANG.code == 55 && account.isOption() -> ResourceUtils.getString(R.string.option_account_label)
            account.isMargin() -> ResourceUtils.getString(R.string.margin_account_label)
            else -> ResourceUtils.getString(R.string.cash_account_label)
        }
    }

    private fun bindAccountItem(item: LoginResponse.FundAccount, holder: ViewOps<*>) {
        holder.findView<TextView>(R.id.account_type_iv)?.text = getAccountTypeLabel(item)
        holder.findView<TextView>(R.id.title_tv)?.text = getAccountTitle(item)
        holder.findView<TextView>(R.id.fund_account_tv)?.text = "(${item.fundAccount})"
        // The checkmark uses == against selectedAccount, so setAccounts must store the current
        // account before rows bind; a null current account marks no row.
        holder.findView<View>(R.id.image_select).isVisible = item == selectedAccount
        holder.itemView.setOnClickListener { view -> onAccountItemClicked(holder, item, view) }
    }

    private fun onAccountItemClicked(holder: ViewOps<*>, item: LoginResponse.FundAccount, v: View) {
        // The popup is dismissed before the listener runs, and holder.adapterPosition is read at
        // click time, not at bind time.
        dismiss()
        selectListener?.onAccountSelected(holder.adapterPosition, item)
    }

    private fun setupAdapter() {
        val adapter = SlimAdapter.create()
        adapter.register(
            R.layout.item_asset_account_switch,
            LoginResponse.FundAccount::class.java
        ) { item, holder -> bindAccountItem(item, holder) }
        adapter.attachTo(binding.recyclerView)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onTouchOutside(view: View, event: MotionEvent): Boolean {
        // Only ACTION_OUTSIDE is consumed; returning false for every other event lets normal touch
        // dispatch continue.
        return if (event.action == MotionEvent.ACTION_OUTSIDE) {
            dismiss()
            true
        } else {
            false
        }
    }

    /**
     * Uses the same branch order as getAccountTypeLabel, so each row's title and label always come
     * from the same branch.
     */
    private fun getAccountTitle(fundAccount: LoginResponse.FundAccount): String {
        if (MarketConfig.FUCHANG.code == 55 && fundAccount.isFuture()) {
            return ResourceUtils.getString(R.string.future_account_text)
        }
        if (MarketConfig.FUCHANG.code == 55 && fundAccount.isOption()) {
            return ResourceUtils.getString(R.string.option_account_text)
        }
        return if (fundAccount.isMargin()) {
            ResourceUtils.getString(R.string.account_type_margin)
        } else {
            ResourceUtils.getString(R.string.account_type_cash)
        }
    }

    fun setAccounts(
        it: List<LoginResponse.FundAccount>?,
        currentFundAccount: LoginResponse.FundAccount?
    ) {
        // The selection is stored before updateData, so rows rebound by the update compare against
        // the new account. If the RecyclerView holds no SlimAdapter, the list is not shown.
        selectedAccount = currentFundAccount
        val mAdapter = binding.recyclerView.adapter as SlimAdapter?
        mAdapter?.updateData(it)
    }

    override fun dismiss() {
        if (dimBackground) {
            UiUtil.setWindowDim(contentView.context as Activity, 1f)
        }
        super.dismiss()
    }

    fun setSelectListener(selectListener: AccountSelectListener?) {
        this.selectListener = selectListener
    }

    interface AccountSelectListener {
        fun onAccountSelected(position: Int, item: LoginResponse.FundAccount)
    }

    override fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            anchor?.getGlobalVisibleRect(rect)
            // The navigation bar height is subtracted only when the context is an Activity;
            // otherwise it counts as 0.
            val navBarHeight = if (context is Activity) {
                UiUtil.getNavigationBarHeight(context)
            } else {
                0
            }
            val screenHeight = UiUtil.getScreenHeight(context)
            // The height fills the space from the anchor's bottom edge to the navigation bar: a
            // 2000 px screen, a 120 px bar and an anchor bottom at 400 give 1480 px. Below API 24,
            // the MATCH_PARENT height set in init is kept.
            height = screenHeight - navBarHeight - rect.bottom
        }
        super.showAsDropDown(anchor)
    }

}
