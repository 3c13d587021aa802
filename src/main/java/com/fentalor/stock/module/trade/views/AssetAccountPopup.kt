/*
 * Shows a full-screen drop-down list of asset accounts, marks the current one with a check, and
 * reports the tapped row to a listener. The SlimAdapter is built once in init and binds each
 * AccountItem through bindAccount. Callers pass the list and selection to setAccounts, register a
 * listener, then call showAsDropDown, which from Android N trims the height to the space below the
 * anchor. Tapping a row dismisses and then notifies; tapping the backdrop or outside the window
 * only dismisses.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.views.recycler.SlimAdapter
import viewholder.ViewOps
import android.view.LayoutInflater

class AssetAccountPopup(private val context: Context) : PopupWindow(context) {

    private val recyclerView: RecyclerView
    /**
     * bindAccount compares each row with this using ==, so a null selection leaves every check
     * mark hidden.
     */
    private var selectedAccount: AccountItem? = null
    private var listener: OnAccountSelectListener? = null
    /**
     * When true, dismiss resets the activity window's dim level to 1f before closing; it starts
     * false.
     */
    private var dimBackground: Boolean = false

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_assets_pop_recycler_view, null)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        SlimAdapter.create()
            .register(
                R.layout.item_asset_account,
                AccountItem::class.java
            ) { data: AccountItem, injector: ViewOps<*> -> bindAccount(data, injector) }
            .attachTo(recyclerView)
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOutsideTouchable(true)
        setFocusable(true)
        // ACTION_OUTSIDE reaches the interceptor because the window is outside-touchable;
        // onTouchOutside consumes it and dismisses.
        setTouchInterceptor { v, event -> onTouchOutside(v, event) }
        // The content fills the window, so a tap on empty space that no row takes lands here and
        // closes the popup.
        contentView.setOnClickListener { v -> onOutsideClick(v) }
    }

    private fun onOutsideClick(view: View?) {
        dismiss()
    }

    /**
     * Dismisses before notifying, so the listener runs with the popup already closed; the position
     * is the row's adapter position at click time.
     */
    private fun onAccountClick(injector: ViewOps<*>, account: AccountItem, view: View?) {
        dismiss()
        listener?.onAccountSelected(injector.getAdapterPosition(), account)
    }

    private fun bindAccount(data: AccountItem, injector: ViewOps<*>) {
        (injector.findView(R.id.icon_account) as ImageView).setImageResource(data.iconRes)
        (injector.findView(R.id.text_account_name) as TextView).setText(data.accountName)
        injector.findView<View>(R.id.image_select)
            .setVisibility(if (data == selectedAccount) View.VISIBLE else View.GONE)
        injector.getItemView().setOnClickListener { view -> onAccountClick(injector, data, view) }
    }

    private fun onTouchOutside(view: View?, event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss()
            return true
        }
        return false
    }

    override fun dismiss() {
        if (dimBackground) {
            val context = contentView.getContext()
            UiUtil.setWindowDim(context as Activity, 1f)
        }
        super.dismiss()
    }

    /**
     * Stores the selection before updateData, so the rebinding it triggers marks the new selection
     * rather than the old one.
     */
    fun setAccounts(list: List<AccountItem?>?, selected: AccountItem?) {
        selectedAccount = selected
        (recyclerView.getAdapter() as SlimAdapter).updateData(list)
    }

    fun setOnAccountSelectListener(listener: OnAccountSelectListener?) {
        this.listener = listener
    }

    interface OnAccountSelectListener {
        fun onAccountSelected(position: Int, item: AccountItem?)
    }

    /**
     * From Android N the height becomes the usable screen height minus the anchor's global bottom:
     * screen 2000, navigation bar 100 and anchor bottom 300 give 1600, so the list ends above the
     * navigation bar. A null anchor leaves the rect at zero, so the whole usable height is used;
     * older versions keep MATCH_PARENT.
     */
    override fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val r = Rect()
            anchor?.getGlobalVisibleRect(r)
            val navigationBarHeight =
                (if (context is Activity) UiUtil.getNavigationBarHeight(context as Activity?) else 0)
            val screenHeight: Int = UiUtil.getScreenHeight(context) - navigationBarHeight
            height = screenHeight - r.bottom
        }
        super.showAsDropDown(anchor)
    }
}
