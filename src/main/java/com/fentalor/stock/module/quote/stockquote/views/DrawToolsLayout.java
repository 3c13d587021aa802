/*
 * Builds a horizontal row of text tools in code, all acting on one DrawConfig owned by the bar.
 * Colour and line width cycle through fixed tables, while magnet and lock toggle flags and mirror
 * them in the tools' selected state. Text and delete only notify the listener. updateConfig loads
 * a shape's settings into the bar's config, and setDoneState enables text and delete. The listener
 * is handed the bar's own config object each time.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.zaldavex.draw.DrawConfig;

/**
 * Tool bar of the drawing mode: a handle to drag it by, then colour, line width, magnet and lock of
 * the shape being drawn, its text and its removal. Each change is handed to the listener with the
 * bar's config.
 */
public class DrawToolsLayout extends LinearLayout {

    public interface OnToolsSelectListener {
        void onColorSelect(@NonNull DrawConfig config);

        void onLineStyleSelect(@NonNull DrawConfig config);

        void onMagnet(@NonNull DrawConfig config);

        void onDelete();

        void onEditText();

        void onLock(@NonNull DrawConfig config);
    }

    /**
     * Index 0 is the skin's drawing colour and the rest are fixed; the line and text colours both
     * start at colors[0].
     */
    private final int[] colors = {ResourceUtils.getColor(R.color.draw_color1), Color.RED, Color.GREEN, Color.YELLOW};
    /**
     * Cycled in order: 2, 4, 6, then back to 2.
     */
    private static final float[] LINE_WIDTHS = {2f, 4f, 6f};

    private final DrawConfig drawConfig = new DrawConfig(colors[0], colors[0]);
    private final TextView dragIv;
    private final TextView magnetTv;
    private final TextView lockTv;
    private final TextView textTv;
    private final TextView deleteTv;
    private OnToolsSelectListener listener;

    public DrawToolsLayout(Context context) {
        this(context, null);
    }

    public DrawToolsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dragIv = addTool(R.string.draw_tool_drag);
        addTool(R.string.draw_tool_color).setOnClickListener(v -> {
            // A colour not in the table, such as one taken from another shape, gives indexOf -1
            // and so index 0. From the last colour (index 3) the cycle also returns to 0, since (3
            // + 1) % 4 is 0.
            int next = (indexOf(colors, drawConfig.getLineColor()) + 1) % colors.length;
            drawConfig.setLineColor(colors[next]);
            drawConfig.setTextColor(colors[next]);
            if (listener != null) listener.onColorSelect(drawConfig);
        });
        addTool(R.string.draw_tool_line).setOnClickListener(v -> {
            // A width not in the table leaves next at 0, so the line becomes 2f; 2f moves to 4f,
            // and 6f wraps back to 2f.
            int next = 0;
            for (int i = 0; i < LINE_WIDTHS.length; i++) {
                if (LINE_WIDTHS[i] == drawConfig.getLineWidth()) next = (i + 1) % LINE_WIDTHS.length;
            }
            drawConfig.setLineWidth(LINE_WIDTHS[next]);
            if (listener != null) listener.onLineStyleSelect(drawConfig);
        });
        magnetTv = addTool(R.string.draw_tool_magnet);
        magnetTv.setOnClickListener(v -> {
            // The flag is flipped first and the tool then shows selected while the magnet is on.
            drawConfig.setMagnet(!drawConfig.getMagnet());
            magnetTv.setSelected(drawConfig.getMagnet());
            if (listener != null) listener.onMagnet(drawConfig);
        });
        lockTv = addTool(R.string.draw_tool_lock);
        lockTv.setOnClickListener(v -> {
            // Same toggle for the lock: the tool is selected while the shape is locked.
            drawConfig.setLock(!drawConfig.getLock());
            lockTv.setSelected(drawConfig.getLock());
            if (listener != null) listener.onLock(drawConfig);
        });
        textTv = addTool(R.string.draw_tool_text);
        textTv.setOnClickListener(v -> {
            if (listener != null) listener.onEditText();
        });
        deleteTv = addTool(R.string.draw_tool_delete);
        deleteTv.setOnClickListener(v -> {
            if (listener != null) listener.onDelete();
        });
        // Text and delete start disabled until a shape is finished.
        setDoneState(false);
    }

    /**
     * Tools are appended in call order, which sets their order on the bar; each gets centred text
     * and 8dp padding on every side.
     */
    private TextView addTool(int textRes) {
        TextView tool = new TextView(getContext());
        tool.setText(textRes);
        tool.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(8);
        tool.setPadding(padding, padding, padding, padding);
        addView(tool);
        return tool;
    }

    /**
     * Returns -1 when the value is not found.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }

    public void setOnToolsSelectListener(OnToolsSelectListener listener) {
        this.listener = listener;
    }

    public DrawConfig getDrawConfig() {
        return drawConfig;
    }

    /**
     * The bar itself sets no touch handling on the handle; whoever takes it attaches the drag.
     */
    public View getDragIv() {
        return dragIv;
    }

    /** Takes the config of the shape now drawn; text applies only to the text-bearing shapes (types 2 and 5). */
    public void updateConfig(DrawConfig config, int drawType) {
        // After the copy, the magnet and lock tools are refreshed from the new flags. Colour and
        // width have no on-bar display and are next read when cycled.
        drawConfig.copy(config);
        magnetTv.setSelected(drawConfig.getMagnet());
        lockTv.setSelected(drawConfig.getLock());
        // Any other drawType hides the text tool.
        textTv.setVisibility(drawType == 2 || drawType == 5 ? VISIBLE : GONE);
    }

    /** Back to a fresh shape's tools: nothing done yet, so no text or removal. */
    public void resetTools() {
        setDoneState(false);
    }

    /** A finished shape can get its text and be removed. */
    public void setDoneState(boolean done) {
        textTv.setEnabled(done);
        deleteTv.setEnabled(done);
    }
}
