package com.zaldavex.draw

/**
 * Settings of the drawing tool: line and text colour, line width, whether points snap to the
 * chart's values (magnet), whether a new shape starts when one is finished (continueDraw) and
 * whether the shape is locked against moves (lock).
 */
class DrawConfig(var lineColor: Int, var textColor: Int) {
    var lineWidth = 2f
    var magnet = false
    var continueDraw = false
    var lock = false

    /** Diameter of the halo drawn round a key point, in px. */
    fun pointShadowDiameter(): Float = lineWidth * 12

    /** Takes every setting of another config. */
    fun copy(other: DrawConfig) {
        lineColor = other.lineColor
        textColor = other.textColor
        lineWidth = other.lineWidth
        magnet = other.magnet
        continueDraw = other.continueDraw
        lock = other.lock
    }
}
