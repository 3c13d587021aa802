package com.fentalor.stock.module.information.views

import androidx.constraintlayout.widget.ConstraintLayout

class KeyboardLayout : ConstraintLayout {

    var keyboardListener: KeyboardListener? = null
    val keyboardHeight: Int = 0

    protected constructor() : super(null)

    /**
     * The registration made on attach is removed on detach, so the two calls must stay paired.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val view = viewTreeObserver
        view.addOnGlobalLayoutListener(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(null)
    }

    interface KeyboardListener
}
