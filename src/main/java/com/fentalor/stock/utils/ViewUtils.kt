/*
 * Every visibility helper ends in setVisible, which uses only VISIBLE and GONE, never INVISIBLE;
 * the other names are aliases. The size and margin helpers write the changed params back so the
 * view lays out again. They do nothing when the view lacks params of the needed kind. Each click
 * helper replaces the view's current listener.
 */
package com.fentalor.stock.utils

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * View visibility, size, margin and click helpers. A "single" click ignores taps that come within
 * [CLICK_INTERVAL_MS] of the last one handled on the same view.
 */
object ViewUtils {

    /**
     * Compared against SystemClock.elapsedRealtime, which does not jump when the wall clock is
     * changed.
     */
    private const val CLICK_INTERVAL_MS = 500L

    /** VISIBLE when [visible], else GONE. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setVisibleIf(view: View, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun setViewVisible(view: View, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun applyVisibility(view: View, visible: Boolean) = setVisible(view, visible)

    /** GONE when [gone], else VISIBLE. */
    @JvmStatic
    fun setGone(view: View, gone: Boolean) = setVisible(view, !gone)

    @JvmStatic
    fun setHidden(view: View, hidden: Boolean) = setVisible(view, !hidden)

    @JvmStatic
    fun show(view: View) = setVisible(view, true)

    @JvmStatic
    fun hide(view: View) = setVisible(view, false)

    @JvmStatic
    fun setEnabledIf(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @JvmStatic
    fun setActivated(view: View, activated: Boolean) {
        view.isActivated = activated
    }

    @JvmStatic
    fun setTextBold(textView: TextView, bold: Boolean) {
        // Switches between the two default typefaces, so a custom font family is replaced, not
        // just made bold.
        textView.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    @JvmStatic
    fun setBoldText(textView: TextView, bold: Boolean) = setTextBold(textView, bold)

    /** Sets the compound drawables at their intrinsic bounds; null leaves a side empty. */
    @JvmStatic
    fun setDrawables(
        textView: TextView,
        left: Drawable? = null,
        top: Drawable? = null,
        right: Drawable? = null,
        bottom: Drawable? = null
    ) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    @JvmStatic
    fun setLayoutHeight(view: View, height: Int) {
        view.layoutParams?.let {
            it.height = height
            // Assigning the params back triggers a new layout. A view with no params yet, such as
            // one not added to a parent, is left as it is.
            view.layoutParams = it
        }
    }

    /**
     * Applies only to MarginLayoutParams; a view with other params, or none, is left unchanged.
     */
    private fun updateMargins(view: View, block: (ViewGroup.MarginLayoutParams) -> Unit) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            block(it)
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun setTopMargin(view: View, margin: Int) = updateMargins(view) { it.topMargin = margin }

    @JvmStatic
    fun setLeftMargin(view: View, margin: Int) = updateMargins(view) { it.leftMargin = margin }

    @JvmStatic
    fun setMarginBottom(view: View, margin: Int) = updateMargins(view) { it.bottomMargin = margin }

    @JvmStatic
    fun <T : View> setOnClick(view: T, block: (T) -> Unit) {
        // The block gets the view itself typed as T, so callers need no cast.
        view.setOnClickListener { block(view) }
    }

    @JvmStatic
    fun <T : View> click(view: T, block: (T) -> Unit) = setOnClick(view, block)

    @JvmStatic
    fun <T : View> setOnSingleClick(view: T, block: (T) -> Unit) {
        // The time of the last handled tap lives in this listener's closure, so each call starts a
        // fresh count. With last at 0, the first tap passes once the device has been up 500 ms.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Example: taps at 10000, 10300 and 10600 ms run the block at 10000 and 10600. The
            // dropped 10300 tap does not move last.
            if (now - last >= CLICK_INTERVAL_MS) {
                last = now
                block(view)
            }
        }
    }

    @JvmStatic
    fun <T : View> onSingleClick(view: T, block: (T) -> Unit) = setOnSingleClick(view, block)
}
