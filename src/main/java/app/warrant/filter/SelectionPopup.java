/*
 * Shows a full-width drop-down grid of labelled items in which the user toggles several positions,
 * then confirms or clears them. The inner GridAdapter owns two ascending position sets: the live
 * selection that taps change, and a committed copy. Every outer selection method goes through the
 * adapter found on gridView, so the constructor must finish building views first. Confirm copies
 * the live set into the committed set and reports it. The other button empties both sets and
 * reports the empty set. Subclasses supply each item's label text and the onDismiss callback
 * registered here.
 */
package app.warrant.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.warrant.view.FullGridView;

import java.util.List;
import java.util.TreeSet;

public abstract class SelectionPopup<T> extends PopupWindow implements PopupWindow.OnDismissListener{
    private ViewGroup rootLayout;
    private FullGridView gridView;
    private View selectButton;
    private View confirmButton;
    private Context context;
    private List<T> items;
    private SelectionListener listener;


    /**
     * Context must be stored before initViews inflates the layout. The listener must be non-null
     * whenever a button is clicked, because both handlers call it without a check.
     */
    public SelectionPopup(Context context, List<T> items, SelectionListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        initViews();
        configureWindow();
    }

    private void onBackgroundClicked(View v) {
        dismiss();
    }


    private void initViews() {
        rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.p0z, null);
        //蒙层 点击全部空间后蒙层消失
        View view = new View(context);
        view.setBackgroundResource(R.color.g7);
        view.setOnClickListener(this::onBackgroundClicked);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserting the overlay at index 0 puts it beneath the inflated content, and tapping it
        // dismisses the popup.
        rootLayout.addView(view, 0, params);
        initGrid();
        setContentView(rootLayout);
        setOnDismissListener(this);
    }


    /**
     * 配置窗口
     */
    private void configureWindow() {
        //包裹整个PopupWindow
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the parent's width and takes its height from the content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.g7)));

    }

    /**
     * Pushes a fresh empty set through setSelection, which clears both the live and the committed
     * sets, then reports that empty set with confirm true.
     */
    private void onSelectClicked(View v) {
        TreeSet<Integer> selection = new TreeSet<>();
        setSelection(selection);
        listener.onSelectionChanged(selection, this, true);
    }

    private void initGrid() {
        gridView = rootLayout.findViewById(R.id.pfa);
        gridView.setAdapter(new GridAdapter(context));
        confirmButton = rootLayout.findViewById(R.id.lan);
        selectButton =  rootLayout.findViewById(R.id.vvb);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        selectButton.setOnClickListener(this::onSelectClicked);
    }

    /**
     * Called from getView for each bound row to get the text shown for that item.
     */
    public abstract String getLabel(T item);

    /**
     * Copies the live set into the committed set, then hands the adapter's own live set to the
     * listener, so a listener that keeps the set will see later taps.
     */
    private void onConfirmClicked(View v) {
        this.commitSelection(getSelection());
        this.listener.onSelectionChanged(getSelection(), this, true);
    }

    /**
     * TreeSets keep positions unique and ascending. selection is what is highlighted now, and
     * committed is the last confirmed state.
     */
    public class GridAdapter extends BaseAdapter {

        private TreeSet<Integer> selection;
        private TreeSet<Integer> committed;
        private LayoutInflater inflater;
        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.selection = new TreeSet<>();
            this.committed = new TreeSet<>();
        }

        /**
         * The view's selected flag was set from selection in getView, so it shows whether the
         * position is in the set. For example, tapping an unselected position 2 adds 2, and the
         * redraw then marks its label selected.
         */
        private void toggleSelection(int position, View view) {
            if (view.isSelected()) {
                selection.remove(position);
            } else {
                selection.add(position);
            }

            notifyDataSetChanged();
        }


        public TreeSet<Integer> getSelection() {
            return selection;
        }

        /**
         * Replaces the contents rather than the reference, so a set already returned by
         * getCommitted stays the same object.
         */
        public void setCommitted(TreeSet<Integer> commited) {
            committed.clear();
            committed.addAll(commited);
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid, so getItem and getView are never asked for a
            // position.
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

            ViewHolder holder;

            // Only new rows are inflated; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hc, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(com.yx.basic.R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.label.setText(getLabel(items.get(position)));
            holder.label.setSelected(selection.contains(position));
            // The click listener is set on every bind because a recycled row may now show a
            // different position.
            holder.label.setOnClickListener(v -> {
                toggleSelection(position, v);
            });

            return convertView;
        }

        public TreeSet<Integer> getCommitted() {
            return committed;
        }

        /**
         * Copies the argument into both sets without keeping it, so the grid shows it as already
         * confirmed.
         */
        public void setSelection(TreeSet<Integer> selection) {
            this.selection.clear();
            this.selection.addAll(selection);
            this.committed.clear();
            this.committed.addAll(this.selection);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView label;
        }
    }

    /**
     * These outer methods cast the grid's adapter, so they require initGrid to have run in the
     * constructor.
     */
    public void setSelection(TreeSet<Integer> selection) {
        ((GridAdapter)gridView.getAdapter()).setSelection(selection);

    }

    public TreeSet<Integer> getSelection() {
        return ((GridAdapter)gridView.getAdapter()).getSelection();
    }

    public TreeSet<Integer> getCommittedSelection() {
        return ((GridAdapter)gridView.getAdapter()).getCommitted();
    }

    /**
     * Empties both the live and committed sets without calling the listener.
     */
    public void clearSelection() {
        ((GridAdapter)gridView.getAdapter()).setSelection(new TreeSet<>());
    }

    public void commitSelection(TreeSet<Integer> selection) {
        ((GridAdapter)gridView.getAdapter()).setCommitted(selection);
    }


    public interface SelectionListener {
        void onSelectionChanged(TreeSet<Integer> selection, SelectionPopup popup, boolean confirm);
    }
}
