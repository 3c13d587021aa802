/*
 * Text view that, once laid out, folds text longer than three lines down to three lines and
 * switches between folded and full on click. setData sets the text and registers a one-shot layout
 * listener. Once the line count is non-zero, the listener removes itself and calls toggleExpand
 * once. Each toggle reports state 0 (three lines or fewer, unchanged), 1 (expanded) or 2 (folded)
 * to the optional listener.
 */
package com.fentalor.stock.module.quote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.yx.basic.utils.log.Logger;

public class ExpandableTextview extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    private int lineCount;

    private ExpandStateListener stateListener;

    public interface ExpandStateListener {
        void onStateChanged(int state);
    }

    private void notifyStateChanged(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void toggleExpand() {
        // Uses the count taken at the last layout pass, so text of three lines or fewer is never
        // folded.
        if (lineCount < 4) {//三行以内不做处理
            String TAG = "ExpandableTextview";
            Logger.info(TAG, "三行以内不做处理");
            notifyStateChanged(0);
        } else {
            String TAG = "ExpandableTextview";
            // The folded state is recognised by a max line count of exactly 3; any other value,
            // including the unlimited one set here, leads to folding.
            if (getMaxLines() == 3) {
                Logger.info(TAG, "折叠-->展开");
                //展开
                setMaxLines(Integer.MAX_VALUE);
                setMinLines(0);
                notifyStateChanged(1);
            } else {
                Logger.info(TAG, "展开-->折叠");
                //折叠
                setMaxLines(3);
                notifyStateChanged(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleExpand();
    }

    @Override
    public void onGlobalLayout() {
        lineCount = getLineCount();
        String TAG = "ExpandableTextview";
        Logger.info(TAG, "实际行数=" + lineCount);
        // A zero count means the text is not laid out yet, so the listener stays for the next
        // pass.
        if (lineCount != 0) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            toggleExpand();
        }
    }

    public void setData(String ep) {
        setText(ep);
        // Removing first keeps the listener from being registered twice when setData is called
        // again.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setStateChangeListener(ExpandStateListener stateChangeListener) {
        stateListener = stateChangeListener;
    }

    protected ExpandableTextview() {
        super(null);
    }

    public ExpandableTextview(Context context) {
        super(context);
    }

    public ExpandableTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
