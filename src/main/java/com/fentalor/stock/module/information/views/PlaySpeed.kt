/*
 * A vertical menu of four playback speeds. Tapping one reports its numeric speed and its displayed
 * label to the single registered listener, then hides the whole menu.
 */
package com.fentalor.stock.module.information.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.fentalor.stock.databinding.LayoutSpeedBinding

/**
 * 播放倍速选择器
 */
class PlaySpeed : LinearLayout {

    // 自定义 UI 组件的 binding 对象
    private val speedBinding: LayoutSpeedBinding

    // 选择监听器
    private var listener: SpeedSelectListener? = null

    /**
     * This is the only public constructor, so the view can be created only with an AttributeSet,
     * as in XML inflation. Inflating with this as the parent adds the layout's children into this
     * LinearLayout.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        speedBinding = LayoutSpeedBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
        // Each speed text view gets its own handler through a function reference matching the
        // click listener's (View) -> Unit shape.
        speedBinding.tvSpeed20.setOnClickListener(::onSpeed20Click)
        speedBinding.tvSpeed15.setOnClickListener(::onSpeed15Click)
        speedBinding.tvSpeed10.setOnClickListener(::onSpeed10Click)
        speedBinding.tvSpeed05.setOnClickListener(::onSpeed05Click)
    }

    private fun onSpeed15Click(view: View) {
        // The label is read from the text view when it is tapped. With no listener set, nothing is
        // reported, but the menu still hides.
        listener?.onSpeedSelected(1.5F, speedBinding.tvSpeed15.text.toString())
        this.visibility = View.GONE
    }

    private fun onSpeed05Click(view: View) {
        listener?.onSpeedSelected(0.5F, speedBinding.tvSpeed05.text.toString())
        this.visibility = View.GONE
    }

    private fun onSpeed10Click(view: View) {
        listener?.onSpeedSelected(1.0F, speedBinding.tvSpeed10.text.toString())
        this.visibility = View.GONE
    }

    private fun onSpeed20Click(view: View) {
        listener?.onSpeedSelected(2.0F, speedBinding.tvSpeed20.text.toString())
        this.visibility = View.GONE
    }

    /**
     * 设置选择监听器
     */
    fun setOnItemSelectListener(listener: SpeedSelectListener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener
    }


    /**
     * 选择监听器接口
     */
    interface SpeedSelectListener {
        fun onSpeedSelected(speedValue: Float, speedName: String)
    }
}
