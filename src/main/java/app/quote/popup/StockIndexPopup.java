/*
 * A popup listing monitor signal items with sticky section headers and a letter side bar for
 * jumping between sections. The caller supplies the items, the side bar letters, and a map from
 * each letter to the adapter position where its section starts, so these three must agree.
 * Touching a letter shows the tip and scrolls the list. Clicking a row moves the highlight, stores
 * the new selectedItem, dismisses the popup and then calls the listener.
 */
package app.quote.popup;

import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorSignalItem;
import com.fentalor.stock.module.quote.monitor.view.stickyRecyclerHeader.StickyRecyclerHeadersDecoration;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseApplication;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import sticky.StickyHeaderAdapter;
import bubble.ArrowDirection;

public class StockIndexPopup extends QuickSideBarPopup<MonitorSignalItem>{

    private IndexAdapter adapter;
    private MonitorSignalItem selectedItem;

    public StockIndexPopup(Context context, @NonNull MonitorSignalItem selectedItem, List<MonitorSignalItem> signalItems, List<String> letters, Map<String, Integer> map, ItemSelectListener listener) {
        super(context, listener);
        this.selectedItem = selectedItem;
        items = signalItems;
        letterIndexMap = map;
        sideBar.setLetters(letters);
        adapter = new IndexAdapter();
        recyclerView.setAdapter(adapter);
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        bubbleLayout.setShadowSize(UiUtil.dp2px(5.0f));
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Letters missing from letterIndexMap still show the tip but do not scroll. For example, with
     * the map {A=0, B=5}, touching B scrolls to position 5 and touching C only shows the tip.
     */
    @Override
    public void onLetterChanged(String letter, int realIndex, float y) {
        sideBarTips.showLetter(letter, realIndex, y);
        if (letterIndexMap.containsKey(letter)) {
            recyclerView.scrollToPosition(letterIndexMap.get(letter));
        }
    }

    /**
     * The value is passed to setArrowPosition, so it places the bubble's arrow; no corner radius
     * is set here.
     */
    public void setCornerRadius(float cornerRadius) {
        bubbleLayout.setArrowPosition(cornerRadius);
    }

    @Override
    public void onConnected(boolean connected) {
        // INVISIBLE hides the tip but keeps its space in the layout.
        sideBarTips.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Dims only when dimBackground is set, matching dismiss in the base class, which restores
        // the window only in the same case.
        if (dimBackground) {
            UiUtil.setWindowDim(((Activity) getContentView().getContext()), 0.6f);
        }
        super.showAsDropDown(anchor, 0, 0);
    }


    class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.IndexViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // The id lets IndexViewHolder find this text view inside the wrapping frame.
            textView.setId(R.id.lah);
            textView.setTextColor(ResourceUtils.getColor(R.color.tx));
            textView.getPaint().setTextSize(parent.getContext().getResources().getDimension(R.dimen.w8));
            textView.setPadding(UiUtil.dp2px(20.0f), UiUtil.dp2px(10.0f), UiUtil.dp2px(20.0f), UiUtil.dp2px(10.0f));

            // wrap it in a container to get layout params
            LinearLayout frame = new LinearLayout(parent.getContext());
            // MATCH_PARENT width makes each row span the list. Since the click listener is set on
            // this frame, the whole row responds to taps.
            RecyclerView.LayoutParams frameLayoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frame.setLayoutParams(frameLayoutParams);
            frame.addView(textView);
            IndexViewHolder holder = new IndexViewHolder(frame);
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Inflating against the parent with attachToRoot false gives the header RecyclerView
            // layout params. onBindHeaderViewHolder casts those params to set margins.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pph, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public MonitorSignalItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            // Only the header bound for position 0 gets a 20dp top margin; every other position
            // sets the margin back to zero.
            if (position == 0) {
                layoutParams.setMargins(0, UiUtil.dp2px(20.0f), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            ((TextView) holder.itemView).setText(getItem(position).getExtra());
        }

        @Override
        public long getHeaderId(int position) {
            // Rows whose extra text starts with the same character share a header id. For example,
            // "Apple" and "Avg" both give 65 ('A'). An empty extra throws
            // StringIndexOutOfBoundsException.
            return getItem(position).getExtra().charAt(0);
        }

        @Override
        public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {
            // The tag "old" marks the row showing the current choice so onItemClicked can find it
            // later. Reused rows that do not hold the choice have the tag cleared.
            if (items.get(position).equals(selectedItem)) {
                holder.textView.setTag("old");
                holder.textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.tw));
            } else {
                holder.textView.setTag(null);
                holder.textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.tx));
            }
            holder.textView.setText(String.format(Locale.ENGLISH, "%s (%d)", items.get(position).getTitle(), items.get(position).getSettingValue()));
            holder.itemView.setOnClickListener(view -> onItemClicked(position, holder, view));
        }

        private void onItemClicked(int position, IndexViewHolder holder, View view) {
            if (items.get(position).equals(selectedItem)) {
                dismiss();
                return;
            }
            // findViewWithTag searches only attached views. An old row scrolled out of sight is
            // left alone and is recolored from selectedItem when rebound.
            TextView textView = recyclerView.findViewWithTag("old");
            if (textView != null) {
                textView.setTag(null);
                textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.tx));
            }
            holder.textView.setTag("old");
            holder.textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.tw));
            selectedItem = items.get(position);
            dismiss();
            // The listener is called after dismiss, with the clicked position and item.
            if (listener != null) {
                listener.onSelected(position, items.get(position));
            }
        }


        class IndexViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            IndexViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.lah);
            }
        }
    }
}
