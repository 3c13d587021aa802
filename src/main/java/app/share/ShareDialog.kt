/*
 * Popup that shows a ShareController's view and turns its selection and cancel events into one
 * outcome for the caller's listener. bind swaps the controller's cancelListener for a wrapper and
 * keeps the original. Every show call clears clickOtherDismiss and a selection sets it, so
 * onDismiss can tell a selection from any other dismissal. The original listener therefore gets
 * either onShareItemSelected or onCancel.
 */
package app.share

import android.app.Activity
import android.view.View
import android.view.WindowManager
import com.cni.sec.hk.R
import com.fentalor.stock.views.BasePopupWindow

open class ShareDialog(context: Activity, private var isFullAlpha: Boolean) :
    BasePopupWindow(context) {
    private var handler: ShareController? = null
    private var listener: ShareSelectionListener? = null
    private var clickOtherDismiss = false
    private val activity: Activity = context

    /**
     * Runs in the constructor, so the activity window's alpha and dim flag change as soon as the
     * dialog is created, before it is shown.
     */
    init {
        initWindowAttributes()
    }

    override fun initAnimationStyle() {
        super.initAnimationStyle()
        setAnimationStyle(R.style.hh)
    }

    fun bind(builder: ShareController?) {
        this.handler = builder
        builder?.let {
            listener = it.cancelListener
            // Selection sets the flag before dismiss so onDismiss skips onCancel; cancel only
            // dismisses and lets onDismiss report it.
            it.cancelListener = object : ShareSelectionListener {
                override fun onShareItemSelected(selected: ShareItem) {
                    clickOtherDismiss = true
                    dismiss()
                    listener?.onShareItemSelected(selected)
                }

                override fun onCancel() {
                    dismiss()
                }
            }
            it.buildHandler()
            // The view is read only after buildHandler has run; a null controller leaves the
            // content view unset, though the animation style is still applied.
            setContentView(it.getCurrentHandlerView())
        }
        initAnimationStyle()

    }

    override fun initWindowAttributes() {
        super.initWindowAttributes()
        activity.window.apply {
            val params = getAttributes()
            if (isFullAlpha) {
                params.alpha = 1.0f
            } else {
                params.alpha = 0.8f
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setAttributes(params)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (!clickOtherDismiss) {
            listener?.onCancel()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        clickOtherDismiss = false
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        clickOtherDismiss = false
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        clickOtherDismiss = false
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        clickOtherDismiss = false
    }
}
