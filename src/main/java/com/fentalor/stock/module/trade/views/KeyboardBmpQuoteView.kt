/*
 * Keyboard accessory bar that shows a latest price and a refresh button, reporting taps to the
 * owner through callback. A tap on the latest area sends Last. A tap on refresh sends Refresh and
 * spins the icon until showQuote sets dataLoaded. The animation checks that flag at each turn, so
 * the owner must call showQuote when fresh data arrives to stop it early.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import app.util.UiUtil

class KeyboardBmpQuoteView(
    context: Context,
    val callback: (QuoteAction) -> Unit
) : ConstraintLayout(context) {

    enum class QuoteAction {
        Last,
        Refresh,
        Quotes
    }

    /**
     * lazy defers findViewById until first use. refreshIv is first used in init after the layout
     * is inflated, so the lookup succeeds.
     */
    private val latestTv: TextView by lazy {
        findViewById(R.id.latest_tv)
    }

    private val refreshIv: ImageView by lazy {
        findViewById(R.id.refresh_iv)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.keyboard_bmp_quote, this, true)
        val padding = UiUtil.dp2px(12f)
        setPadding(padding, padding, padding, padding)
        background = ResourceUtils.getDrawable(R.color.colorForeground_light)
        ViewUtils.onSingleClick(findViewById<View>(R.id.latest_click)) {
            callback(QuoteAction.Last)
        }
        ViewUtils.onSingleClick(refreshIv) {
            callback(QuoteAction.Refresh)
            startRefreshAnimation()
        }
    }

    fun showQuote(latest: String?, timeMills: String?) {
        latestTv.text = latest
        // Stops a running refresh spin at its next repeat boundary.
        dataLoaded = true
    }

    /**
     * This initializer runs after the init block, so nothing in init reads it directly.
     */
    private var dataLoaded = false

    private fun startRefreshAnimation() {
        // Cleared first so an old showQuote cannot stop this new spin at once.
        dataLoaded = false
        val animation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 500
        // 500 ms per turn, 30 repeats: at most 31 turns, about 15.5 s, if no quote arrives.
        animation.repeatCount = 30
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The refresh button stays disabled while spinning, so a second Refresh cannot
                // start a parallel animation.
                refreshIv.isEnabled = false
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Also reached after the cancel in onAnimationRepeat, so the button is re-enabled
                // either way.
                refreshIv.isEnabled = true
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // The flag is checked only between turns, so a quote arriving mid-turn stops the
                // spin when that 500 ms turn ends.
                if (dataLoaded && animation != null) {
                    animation.cancel()
                }
            }
        })
        refreshIv.startAnimation(animation)
    }
}
