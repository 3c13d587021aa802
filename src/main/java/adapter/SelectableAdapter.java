/*
 * Backs a list widget of strings in which one row shows as selected. getView inflates a row or
 * reuses a recycled one, keeping its TextView in a ViewHolder tag. It then sets the text and turns
 * on the TextView's selected state only for the row that matches selectedPosition. Tapping a row's
 * text, or calling setSelectedPosition, stores the new index and calls notifyDataSetChanged, so
 * every visible row is rebound and the old selection clears.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cni.sec.hk.R;

import java.util.List;

public class SelectableAdapter extends BaseAdapter {

    private List<String> items;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts at 0, so the first row shows as selected until another index is chosen.
     */
    private int selectedPosition;

    public SelectableAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    private void selectPosition(int position,View convertView) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hc, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(com.yx.basic.R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(items.get(position));

        viewHolder.textView.setSelected(selectedPosition == position);
        // The listener is set again on every bind because a recycled row still carries the
        // listener for its previous position.
        viewHolder.textView.setOnClickListener(v -> {
            selectPosition(position,v);
        });
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView textView;
    }
}
