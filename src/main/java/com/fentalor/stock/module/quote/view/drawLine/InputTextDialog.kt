/*
 * Binds the base input dialog to the app layout, handing the base class its text field and its
 * cancel and confirm views.
 */
package com.fentalor.stock.module.quote.view.drawLine

import android.content.Context
import com.fentalor.stock.R
import drawcore.BaseInputDialog
import drawcore.DrawInputCallback

class InputTextDialog(context: Context, callback: DrawInputCallback) :
    BaseInputDialog(context, callback) {
    override fun initContentView() {
        // The layout has to be set first, or the findViewById lookups below find no views.
        setContentView(R.layout.draw_input_text_dialog)
        setInputView(
            findViewById(
                R.id.et_input
            )
        )
        setCancelView(
            findViewById(
                R.id.tv_cancel
            )
        )
        setConfirmView(
            findViewById(
                R.id.tv_confirm
            )
        )
    }
}
