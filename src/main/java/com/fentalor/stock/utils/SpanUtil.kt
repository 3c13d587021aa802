package com.fentalor.stock.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

object SpanUtil {

    /**
     * Makes [clickText] inside the text view's text clickable in [color] (appended when the text
     * does not hold it yet), underlined or not, running [onClick] when tapped.
     */
    @JvmStatic
    fun setClickableText(textView: TextView, clickText: String, color: Int, underline: Boolean, onClick: () -> Unit) {
        val current = textView.text?.toString().orEmpty()
        val full = if (current.contains(clickText)) current else current + clickText
        val start = full.lastIndexOf(clickText)
        val spannable = SpannableString(full)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        }, start, start + clickText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
