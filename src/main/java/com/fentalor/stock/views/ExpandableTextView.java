/*
 * Keeps the full text in origText and redraws through render whenever the text, the expanded state
 * or the width changes. render measures the full text with a StaticLayout and, for more than three
 * lines, shows either the first three lines cut short with the expand hint or the clipped text
 * with the shrink hint. Both hints carry touchableSpan. The rendering flag sends render's own
 * setText straight to the superclass, so origText is not replaced by the shortened text.
 * spanClicked stops a tap on the span from also toggling through the view's click listener.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines with an "expand" hint and, once tapped, the whole text with a
 * "shrink" hint. The last expandClipCount characters of the text give way to the hint. A tap on
 * the hint (or on any text carrying {@link #getTouchableSpan()}) goes to the span click listener
 * when one is set; otherwise a tap toggles the state.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int SHRINK_LINES = 3;

    private CharSequence origText = "";
    private CharSequence toExpandHint = "";
    private CharSequence toShrinkHint = "";
    private int expandClipCount;
    private boolean expanded;
    private boolean rendering;
    private View.OnClickListener spanClickListener;
    private boolean spanClicked;

    /**
     * The flag is set for the current tap and cleared on a later pass of the message loop, so the
     * view's own click listener, if it runs for the same tap, skips its toggle.
     */
    private final ClickableSpan touchableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            spanClicked = true;
            post(() -> spanClicked = false);
            if (spanClickListener != null) {
                spanClickListener.onClick(widget);
            } else {
                toggle();
            }
        }
    };

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The link movement method is what lets ClickableSpans in the text receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(v -> {
            if (!spanClicked) {
                toggle();
            }
        });
    }

    public ClickableSpan getTouchableSpan() {
        return touchableSpan;
    }

    public void setToExpandHint(CharSequence hint) {
        toExpandHint = hint == null ? "" : hint;
    }

    public void setToShrinkHint(CharSequence hint) {
        toShrinkHint = hint == null ? "" : hint;
    }

    public void setExpandClipCount(int count) {
        expandClipCount = count;
    }

    public void setSpanClickListener(@Nullable View.OnClickListener listener) {
        spanClickListener = listener;
    }

    private void toggle() {
        expanded = !expanded;
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // render sets text under this flag; without this branch the shortened text would overwrite
        // origText and reset expanded.
        if (rendering) {
            super.setText(text, type);
            return;
        }
        origText = text == null ? "" : text;
        // New text always starts shrunk.
        expanded = false;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Posted rather than run here, so render reads the new width through getWidth.
            post(this::render);
        }
    }

    private void render() {
        CharSequence shown = origText;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is zero or less and the full text is shown unchanged.
        if (width > 0) {
            Layout full = new StaticLayout(origText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            // Text of three lines or fewer shows no hint in either state.
            if (full.getLineCount() > SHRINK_LINES) {
                shown = expanded ? withHint(clip(origText), toShrinkHint) : shrunk(width);
            }
        }
        rendering = true;
        super.setText(shown, BufferType.SPANNABLE);
        rendering = false;
    }

    /** The text cut to fit the shrunk lines together with the expand hint. */
    private CharSequence shrunk(int width) {
        CharSequence base = clip(origText);
        Layout layout = new StaticLayout(base, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        // Offset just after the last character of the third line.
        int end = layout.getLineEnd(SHRINK_LINES - 1);
        float hintWidth = getPaint().measureText("\u2026" + toExpandHint);
        // Characters are dropped from the end of the third line until the rest of it, an ellipsis
        // and the hint fit the width: with a 300px width, a 280px line and a 60px hint, at least
        // 40px of text must go.
        while (end > 0 && layout.getLineWidth(SHRINK_LINES - 1)
                - getPaint().measureText(base, end, layout.getLineEnd(SHRINK_LINES - 1)) + hintWidth > width) {
            end--;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(base, 0, end);
        text.append("\u2026");
        return withHint(text, toExpandHint);
    }

    private CharSequence clip(CharSequence text) {
        // With neither hint set, the text is never clipped.
        if (TextUtils.isEmpty(toExpandHint) && TextUtils.isEmpty(toShrinkHint)) {
            return text;
        }
        // A clip count larger than the text gives an empty result rather than a negative end:
        // "abc" with a count of 5 gives "".
        return text.subSequence(0, Math.max(0, text.length() - expandClipCount));
    }

    private CharSequence withHint(CharSequence text, CharSequence hint) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(hint);
        // The span covers only the hint, and text inserted at either edge is not added to it.
        builder.setSpan(touchableSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
