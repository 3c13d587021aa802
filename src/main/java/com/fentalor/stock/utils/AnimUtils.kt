package com.fentalor.stock.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

object AnimUtils {

    /** Spins [view] about its centre from [from] to [to] degrees in [duration] ms, then [repeatCount] times more. */
    @JvmStatic
    fun rotate(view: View, from: Float, to: Float, duration: Long, repeatCount: Int) {
        val animation = RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = duration
        animation.repeatCount = repeatCount
        animation.interpolator = LinearInterpolator()
        view.startAnimation(animation)
    }

    /** Stops a spin started by [rotate]. */
    @JvmStatic
    fun stopRotate(view: View) {
        view.clearAnimation()
    }
}
