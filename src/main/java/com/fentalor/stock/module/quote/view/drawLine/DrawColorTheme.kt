/*
 * Supplies the drawing library's theme with app color resources for drawn shapes, the magnifier
 * outline and the background, read through ResourceUtils on each call.
 */
package com.fentalor.stock.module.quote.view.drawLine

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.zaldavex.draw.DrawTheme

class DrawColorTheme : DrawTheme() {
    override fun getDrawColor(): Int {
        return ResourceUtils.getColor(R.color.draw_color1)
    }

    override fun getMagnifierStrokeColor(): Int {
        return ResourceUtils.getColor(R.color.magnifier_stroke_color)
    }

    override fun getBackgroundColor(): Int {
        return ResourceUtils.getColor(R.color.mainBackground)
    }
}
