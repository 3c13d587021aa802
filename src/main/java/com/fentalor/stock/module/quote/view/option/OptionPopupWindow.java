package com.fentalor.stock.module.quote.view.option;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup;

import java.util.List;

import bubble.ArrowDirection;

/**
 * The choices of the option analysis page: the price a leg is valued at (list type 0) or whether
 * the underlying is held alongside (list type 1). The selected row is highlighted; a tap selects
 * it, dismisses the popup and hands position and text to the callback.
 */
public class OptionPopupWindow extends SelectPopup<String> {
    private final ItemAdapter adapter = new ItemAdapter();
    private int selectPosition;
    private int listType;

    public OptionPopupWindow(Context context) {
        super(context);
        mRecyclerView.setAdapter(adapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
    }

    @Override
    public void setData(List<String> data) {
        super.setData(data);
        adapter.notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        adapter.notifyDataSetChanged();
    }

    /** Overlay choices (type 1) are sentences and start at the row's start; price types are centred. */
    public void setListType(int listType) {
        this.listType = listType;
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens under the anchor, or over it where the screen has no room below, centred on it as far
     * as the screen's width allows, the arrow at the anchor's middle.
     */
    @Override
    public void showAsDropDown(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        View screen = anchor.getRootView();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int x = Math.max(0, Math.min(at[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2, screen.getWidth() - content.getMeasuredWidth()));
        boolean below = at[1] + anchor.getHeight() + content.getMeasuredHeight() <= screen.getHeight();
        mBubbleLayout.setArrowDirection(below ? ArrowDirection.TOP : ArrowDirection.BOTTOM);
        mBubbleLayout.setArrowPosition(at[0] + (anchor.getWidth() - mBubbleLayout.getArrowWidth()) / 2 - x);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, below ? at[1] + anchor.getHeight() : at[1] - content.getMeasuredHeight());
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buysell_pop, parent, false));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.text.setText(mData.get(position));
            holder.text.setGravity(listType == 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            holder.text.setSelected(position == selectPosition);
            holder.text.setOnClickListener(view -> {
                selectPosition = position;
                dismiss();
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView text;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.buysell_number_tv);
            }
        }
    }
}
