/*
 * A constraint layout that registers a global layout listener on its view tree while attached to a
 * window and removes it on detach. Because the same instance is used both times, the removal
 * matches the registration.
 */
package com.fentalor.stock.module.information.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class KeyboardLayout : ConstraintLayout {

    var keyboardListener: KeyboardListener? = null
    val keyboardHeight: Int = 0

    protected constructor() : super(null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Kept in a field so that the identical object can be passed to removeOnGlobalLayoutListener.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val view = viewTreeObserver
        view.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    interface KeyboardListener
}
