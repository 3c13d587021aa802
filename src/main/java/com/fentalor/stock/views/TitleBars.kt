@file:JvmName("TitleBars")

package com.fentalor.stock.views

import android.view.ViewGroup
import android.widget.LinearLayout
import com.fentalor.stock.R

/**
 * The title bar's notification bar: the marquee of messages under the title row, added to the
 * title bar the first time a screen asks for it.
 */
val TitleBar.notificationBar: NotificationBar
    get() = findViewById<NotificationBar>(R.id.title_bar_notification) ?: NotificationBar(context, null).also {
        it.id = R.id.title_bar_notification
        addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
