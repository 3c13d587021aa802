/*
 * Maps wheel indices 0..maxValue-minValue to numbers and turns each number into text through the
 * LabelFormatter. Rows are ItemText views that restyle themselves whenever their selected state
 * changes. They read the colour and size fields at that moment, so a setter takes effect on rows
 * styled after it is called.
 */
package com.fentalor.stock.views.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * The numbers minValue..maxValue on a wheel, each shown with the label its owner makes for it
 * (year, month, day, hour, minute); the item the wheel marks as selected (its current one) takes
 * the selected text colour and size.
 */
public class NumberWheelAdapter extends NumericWheelAdapter {

    /**
     * Turns the number shown on a row into its text.
     */
    public interface LabelFormatter {
        String format(int value);
    }

    private final LabelFormatter formatter;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int selectedTextColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private int selectedTextSize = DEFAULT_TEXT_SIZE;

    public NumberWheelAdapter(Context context, int minValue, int maxValue, LabelFormatter formatter) {
        super(context, minValue, maxValue);
        this.formatter = formatter;
    }

    /**
     * Index 0 is minValue: with minValue 2000, index 5 formats 2005. Indices outside
     * 0..getItemsCount()-1 give null.
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return formatter.format(getMinValue() + index);
        }
        return null;
    }

    /**
     * Only stores the colour; ItemText applies it to rows that are not selected.
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    /**
     * When the wheel passes no view to reuse, super gets a new ItemText, so rows are ItemTexts
     * that restyle on setSelected.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getItem(index, convertView != null ? convertView : new ItemText(), parent);
    }

    private class ItemText extends TextView {
        ItemText() {
            super(context);
            setGravity(Gravity.CENTER);
            setLines(1);
            // Applies the unselected colour and size from the start.
            setSelected(false);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            setTextColor(selected ? selectedTextColor : textColor);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
        }
    }
}
