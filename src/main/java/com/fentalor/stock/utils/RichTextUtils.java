/*
 * Keeps one SpannableStringBuilder per TextView in a static map between calls, so a text can be
 * built over several calls before it is shown. An append without a prior clear starts a new
 * builder. Flush sets the collected text on the view and drops the entry, so the next append
 * starts empty.
 */
package com.fentalor.stock.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builds a TextView's text from coloured pieces and inline icons: clear starts it, the append
 * calls add to it, flush shows it.
 */
public final class RichTextUtils {
    /**
     * Weak keys: a view that is dropped without a flush does not stay reachable through this map.
     */
    private static final Map<TextView, SpannableStringBuilder> PENDING = new WeakHashMap<>();

    private RichTextUtils() {
    }

    public static void clear(TextView view) {
        PENDING.put(view, new SpannableStringBuilder());
    }

    private static SpannableStringBuilder pending(TextView view) {
        SpannableStringBuilder builder = PENDING.get(view);
        if (builder == null) {
            builder = new SpannableStringBuilder();
            PENDING.put(view, builder);
        }
        return builder;
    }

    /** An icon of width by height px, in line with the text. */
    public static void appendIcon(TextView view, int drawableRes, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        // A drawable that cannot be loaded adds nothing, not even the placeholder space.
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        SpannableStringBuilder builder = pending(view);
        int start = builder.length();
        // A single space carries the ImageSpan, which draws the icon in place of that character.
        builder.append(" ");
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendText(TextView view, CharSequence text, int color) {
        SpannableStringBuilder builder = pending(view);
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void flush(TextView view) {
        // A flush with nothing appended sets empty text on the view.
        view.setText(pending(view));
        PENDING.remove(view);
    }
}
