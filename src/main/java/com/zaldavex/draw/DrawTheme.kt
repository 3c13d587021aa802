package com.zaldavex.draw

/** Colours of the drawing tool, given by the app. */
abstract class DrawTheme {
    abstract fun getDrawColor(): Int

    abstract fun getMagnifierStrokeColor(): Int

    abstract fun getBackgroundColor(): Int
}
