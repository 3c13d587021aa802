/*
 * A single-choice popup that lists monitor signal items from the inherited mData as centred text
 * rows, with the current choice in a highlight color. Clicking a new row moves the highlight and
 * records it as selectedItem. It then closes the popup and reports the choice through the
 * inherited mCallback. Clicking the current choice only closes the popup.
 */
package app.quote.popup;

import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorSignalItem;
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseApplication;

import java.util.Locale;

import bubble.ArrowDirection;

public class SimpleListPopup extends SelectPopup<MonitorSignalItem> {

    private MonitorSignalItem selectedItem;
    private ListAdapter adapter;

    public SimpleListPopup(Context context, @NonNull MonitorSignalItem selectedItem, SelectCallback listener) {
        super(context, listener);
        this.selectedItem = selectedItem;
        adapter = new ListAdapter();
        mRecyclerView.setAdapter(adapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
        mBubbleLayout.setShadowSize(UiUtil.dp2px(5.0f));
    }

    @Override
    protected void initItemData(Context context) {
        super.initItemData(context);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Calls UiUtil.setWindowDim with 0.6 before showing, with no offset from the anchor. The
        // content view's context must be an Activity for the cast.
        UiUtil.setWindowDim(((Activity) getContentView().getContext()), 0.6f);
        super.showAsDropDown(anchor, 0, 0);
    }



    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {
        @NonNull
        @Override
        public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(ResourceUtils.getColor(R.color.f9));
            textView.getPaint().setTextSize(parent.getContext().getResources().getDimension(R.dimen.w8));
            textView.setPadding(UiUtil.dp2px(20.0f), UiUtil.dp2px(10.0f), UiUtil.dp2px(20.0f), UiUtil.dp2px(10.0f));
            textView.setGravity(Gravity.CENTER);
            ListViewHolder holder = new ListViewHolder(textView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

            // The tag "old" marks the row holding the current choice so a later click can find it.
            // Rebinding clears the tag on reused rows that no longer show the choice.
            if (mData.get(position).equals(selectedItem)) {
                holder.textView.setTag("old");
                holder.textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.f7));
            } else {
                holder.textView.setTag(null);
                holder.textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.f9));
            }
            // Locale.ENGLISH keeps ASCII digits. For example, the title "RSI" with setting value
            // 14 renders as "RSI (14)".
            holder.textView.setText(String.format(Locale.ENGLISH, "%s (%d)", mData.get(position).getTitle(), mData.get(position).getSettingValue()));
            holder.textView.setOnClickListener(view -> onItemClicked(position, holder, view));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private void onItemClicked(int position, ListViewHolder holder, View view) {
            // Re-selecting the current choice closes the popup without invoking the callback.
            if (mData.get(position).equals(selectedItem)) {
                dismiss();
                return;
            }
            // findViewWithTag only searches attached rows. If the old row has scrolled away,
            // nothing is reset here, and its color is set on rebind from selectedItem.
            TextView textView = mRecyclerView.findViewWithTag("old");
            if (textView != null) {
                textView.setTag(null);
                textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.f9));
            }
            holder.textView.setTag("old");
            holder.textView.setTextColor(ResourceUtils.getColor(BaseApplication.getInstance(), R.color.f7));
            selectedItem = mData.get(position);
            dismiss();

            // The callback runs after dismiss, so the popup is already closed when the listener
            // receives the position and item.
            if (mCallback != null) {
                mCallback.onItemSelected(position, mData.get(position));
            }
        }

        class ListViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            ListViewHolder(@NonNull TextView itemView) {
                super(itemView);
                textView = itemView;
            }
        }
    }
}
