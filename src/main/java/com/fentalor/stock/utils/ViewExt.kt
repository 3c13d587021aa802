/*
 * Each helper is a one-line forward to ViewUtils, with several names per behaviour. The flag forms
 * set VISIBLE or GONE by their argument; visible/show and gone/hide/setGone are fixed forms. The
 * click forms attach a plain listener, and the single, throttle and throttled forms attach one
 * that drops repeat taps.
 */
package com.fentalor.stock.utils

import android.view.View

/** The extension forms of [ViewUtils] that Kotlin callers use. */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.visibleIf(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.showIf(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.setVisibleFlag(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.visible() = ViewUtils.show(this)

fun View.show() = ViewUtils.show(this)

/**
 * Hides with GONE, so the view also gives up its layout space.
 */
fun View.gone() = ViewUtils.hide(this)

fun View.hide() = ViewUtils.hide(this)

/**
 * Each call replaces the view's click listener; the lambda receives the view typed as T.
 */
fun <T : View> T.setOnClick(onClick: (T) -> Unit) = ViewUtils.setOnClick(this, onClick)

fun <T : View> T.click(onClick: (T) -> Unit) = ViewUtils.setOnClick(this, onClick)

fun <T : View> T.onViewClick(onClick: (T) -> Unit) = ViewUtils.setOnClick(this, onClick)

/**
 * Taps within 500 ms of the last handled one are dropped, timed per listener.
 */
fun <T : View> T.onSingleClick(onClick: (T) -> Unit) = ViewUtils.setOnSingleClick(this, onClick)

fun <T : View> T.singleClick(onClick: (T) -> Unit) = ViewUtils.setOnSingleClick(this, onClick)

fun <T : View> T.throttleClick(onClick: (T) -> Unit) = ViewUtils.setOnSingleClick(this, onClick)

fun View.setGone() = ViewUtils.hide(this)

fun <T : View> T.setThrottledClick(onClick: (T) -> Unit) = ViewUtils.setOnSingleClick(this, onClick)

/** Pads the view's top by the status bar's height, for a title row under a see-through status bar. */
fun View.applyStatusBarInset() =
    setPadding(paddingLeft, paddingTop + DensityUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
