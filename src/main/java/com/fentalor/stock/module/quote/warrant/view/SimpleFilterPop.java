/*
 * Shows a ListView in a focusable popup that closes on an outside touch. The adapter reads the
 * shared items list and selectedPosition each time a row is bound, so setData and
 * setSelectedPosition only change that state and call notifyDataSetChanged. A row click goes
 * through onItemClick, which marks the row and then calls the listener; getSelected reads the
 * current position back.
 */
package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of options of which one is picked: the single-choice sibling of
 * SelectionPopup. Subclasses supply formatItem and also onDismiss, which this class does not
 * define. A tap selects the option and reports it to the listener.
 */
public abstract class SimpleFilterPop<T> extends PopupWindow implements PopupWindow.OnDismissListener {
    private final Context context;
    private final OnFilterSelectListener listener;
    private final ItemAdapter adapter = new ItemAdapter();
    /**
     * Starts empty rather than null; setData may still replace it with null, and only getCount
     * treats a null list as zero rows.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Starts at 0 and is not adjusted when the list changes; getSelected needs it within the
     * current items, and with an empty list it throws IndexOutOfBoundsException.
     */
    private int selectedPosition;

    public SimpleFilterPop(Context context, List<T> items, OnFilterSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // A null argument keeps the empty default list.
        if (items != null) {
            this.items = items;
        }
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        setContentView(listView);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as its rows.
        setWidth(-1);
        setHeight(-2);
        setOutsideTouchable(true);
        // A focusable popup takes the touches and key events, so a back press dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.g7)));
        setOnDismissListener(this);
    }

    public abstract String formatItem(T item);

    public void setData(List<T> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public T getSelected() {
        return items.get(selectedPosition);
    }

    private void onItemClick(int position) {
        setSelectedPosition(position);
        // The selection is updated before the listener runs, so a listener that calls getSelected
        // sees the tapped item; isDate is always passed as true.
        listener.onFilterSelected(position, this, true);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then recycled; the click listener is set again on
                // each bind, so a recycled row reports its new position.
                convertView = LayoutInflater.from(context).inflate(R.layout.hc, parent, false);
            }
            TextView label = convertView.findViewById(R.id.text);
            label.setText(formatItem(items.get(position)));
            // Setting the selected state lets the row layout's state selectors mark the chosen
            // option.
            label.setSelected(position == selectedPosition);
            label.setOnClickListener(v -> onItemClick(position));
            return convertView;
        }
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(int position, SimpleFilterPop<?> pop, boolean isDate);
    }
}
