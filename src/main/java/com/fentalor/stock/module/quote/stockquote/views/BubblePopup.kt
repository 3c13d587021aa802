package com.fentalor.stock.module.quote.stockquote.views

import android.content.Context

/**
 * Grade list in a bubble; subclasses place the bubble.
 */
open class BubblePopup(context: Context, index: Int, callback: SelectPopup.SelectCallback<Int>) :
    GradePopup(context, index, callback), GradeWindow
