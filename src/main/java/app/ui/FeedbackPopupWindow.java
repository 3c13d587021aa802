/*
 * Shows a bubble-shaped popup that lists feedback reasons as checkboxes in a two-column grid, and
 * sends the checked ones for an item id. A caller sets the id and the reasons, then opens the
 * popup with showAsDropDown, which dims the activity and places the bubble below or above an
 * anchor view. The reasons list is shared state: the adapter binds from it and writes checkbox
 * changes back, while submitting and the button and hint texts read it. Submitting sends the
 * request, closes the popup and tells the listener without waiting for the reply.
 */
package app.ui;

import bubble.ArrowDirection;

import app.util.UiUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.views.bubble.BubbleLayout;
import com.fentalor.stock.views.itemdivider.SpaceItemDecoration;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FeedbackPopupWindow extends PopupWindow {
    protected BubbleLayout bubbleLayout;

    private InformationLoader loader = new InformationLoader();
    private RecyclerView recyclerView;
    /**
     * This is the model behind the adapter, and each index is a grid position. setReasons rebuilds
     * it in place, so the adapter keeps the same list.
     */
    private List<Reason> reasons = new ArrayList();
    private ReasonAdapter adapter;
    private TextView submitButton;
    private TextView hintText;
    private String feedbackId;
    static String TAG = FeedbackPopupWindow.class.getSimpleName();
    private OnFeedbackListener listener;

    public FeedbackPopupWindow(Context context) {
        super(context);
        View container = LayoutInflater.from(context).inflate(R.layout.ab, (ViewGroup)null);
        this.recyclerView = (RecyclerView)container.findViewById(R.id.l7_);
        this.bubbleLayout = (BubbleLayout)container.findViewById(R.id.ur);
        this.hintText = (TextView)container.findViewById(R.id.p6w);
        this.submitButton = (TextView)container.findViewById(R.id.p6q);
        this.submitButton.setOnClickListener((v) -> {
            this.submitFeedback(v);
        });
        this.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(UiUtil.dp2px(11.0F), false, 1));
        this.adapter = new FeedbackPopupWindow.ReasonAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.setContentView(container);
        this.setWidth(-1);
        this.setHeight(-2);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(16973826);
        this.setTouchInterceptor((v, event) -> {
            return this.handleTouch(v, event);
        });
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    // Dismisses on a touch outside the window.
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == 4) {
            this.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the default button and hint texts; used when the reasons are replaced and when the
     * checked count drops back to zero.
     */
    private void resetTexts() {
        this.submitButton.setText("不感兴趣");
        this.hintText.setText("选择理由，为您精准屏蔽");
    }

    /**
     * Sends the checked texts, or the single fallback text when none is checked, together with the
     * current feedback id.
     */
    private void submitFeedback(View v) {
        List<String> feedbackList = this.getSelectedReasons();
        // Both a failure and a reply show the same toast; an unsuccessful reply is only logged.
        this.loader.newsFeedback(this.feedbackId, feedbackList).subscribe(new NextObserver<BaseResponse<Object>>() {
            public void onError(Throwable throwable) {
                super.onError(throwable);
                DialogHelper.showToast("将为你减少此类推荐");
            }

            public void onNext(BaseResponse<Object> feedbackResponse) {
                super.onNext(feedbackResponse);
                DialogHelper.showToast("将为你减少此类推荐");
                if (!feedbackResponse.isSuccess()) {
                    Logger.info(FeedbackPopupWindow.TAG, "反馈失败");
                }

            }
        });
        // Closing and notifying happen right after subscribing, before any reply, so the listener
        // cannot learn whether the request succeeded.
        this.dismiss();
        if (this.listener != null) {
            this.listener.onFeedback(this.feedbackId);
        }

    }

    public void setListener(OnFeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and leaves the current reasons and checks as they are. Otherwise the
     * grid is rebuilt, all unchecked, with two fixed reasons first.
     */
    public void setReasons(List<String> list) {
        if (list != null) {
            // Duplicates are removed in place, so the caller's list is changed and its order
            // follows the HashSet.
            list = this.removeDuplicates(list);
            this.reasons.clear();
            this.reasons.add(new Reason(false, "看过了"));
            this.reasons.add(new Reason(false, "内容质量差"));
            // The counter rises before the check, so only the first three entries are looked at,
            // and an empty entry still uses one of the three. Example: five entries with the
            // second one empty give the two fixed reasons plus entries one and three, four in
            // total.
            int i = 0;

            for (String text : list) {
                ++i;
                if (i >= 4) {
                    break;
                }

                if (!TextUtils.isEmpty(text)) {
                    // Text that already starts with either fixed prefix is kept; any other text
                    // gets the first prefix added in front.
                    if (!text.startsWith("不喜欢") && !text.startsWith("不想看")) {
                        text = "不喜欢" + text;
                    }
                    this.reasons.add(new Reason(false, text));
                }
            }

            // All checks were just cleared, so the texts return to their defaults as well.
            this.adapter.notifyDataSetChanged();
            this.resetTexts();
        }

    }

    public void dismiss() {
        // Undoes the dimming from showAsDropDown before closing. The cast needs the popup's
        // context to be an Activity, or a ClassCastException is thrown.
        UiUtil.setWindowDim((Activity)this.getContentView().getContext(), 1.0F);
        super.dismiss();
    }

    /**
     * Returns the grid positions of the checked reasons in ascending order; its length drives the
     * count shown in the hint.
     */
    public Integer[] getSelectedIndices() {
        List<Integer> selectedIndices = new ArrayList();

        for(int i = 0; i < this.reasons.size(); ++i) {
            if (((FeedbackPopupWindow.Reason)this.reasons.get(i)).selected) {
                selectedIndices.add(i);
            }
        }

        return (Integer[])selectedIndices.toArray(new Integer[0]);
    }

    public List<String> getSelectedReasons() {
        List<String> list = new ArrayList();

        for(int i = 0; i < this.reasons.size(); ++i) {
            FeedbackPopupWindow.Reason reason = (FeedbackPopupWindow.Reason)this.reasons.get(i);
            if (reason.selected) {
                list.add(reason.text);
            }
        }

        // The request never goes out with an empty list: with nothing checked, the default text
        // stands in as the only reason.
        if (list.isEmpty()) {
            list.add("不感兴趣");
        }

        return list;
    }

    /**
     * Set this before submitting, since the same id goes into the request and to the listener.
     */
    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void showAsDropDown(View anchor) {
        UiUtil.setWindowDim((Activity)this.getContentView().getContext(), 0.25F);
        // Measures the content before it is shown, so its height is known when choosing a side.
        this.getContentView().measure(0, 0);
        int height = this.getContentView().getMeasuredHeight();
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        // This spot is just under the anchor, with a 5dp gap.
        int y = anchorLocation[1] + anchor.getHeight() + UiUtil.dp2px(5.0F);
        // Show below the anchor if there is room, otherwise above it.
        if (UiUtil.getScreenHeight(anchor.getContext()) - UiUtil.dp2px(48.0F) - anchorLocation[1] > height) {
            // Room is measured from the anchor's top, less a 48dp margin. Example at 3 px per dp:
            // a 2000 screen, anchor top 1500 and a popup 400 high give 2000 - 144 - 1500 = 356,
            // which is not more than 400, so the popup goes above at 1500 - 400 - 15 = 1085.
            this.bubbleLayout.setArrowDirection(ArrowDirection.TOP);
            // On both branches the arrow position is the screen width less 48dp.
            this.bubbleLayout.setArrowPosition(UiUtil.getScreenWidth(this.getContentView().getContext()) - UiUtil.dp2px(48.0F));
            this.showAtLocation(anchor, 48, 0, y);
        } else {
            this.bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            this.bubbleLayout.setArrowPosition(UiUtil.getScreenWidth(this.getContentView().getContext()) - UiUtil.dp2px(48.0F));
            // Above the anchor means its top less the popup height and the same 5dp gap.
            this.showAtLocation(anchor, 48, 0, anchorLocation[1] - height - UiUtil.dp2px(5.0F));
        }

    }

    /**
     * Raw-typed and in place: the argument itself is emptied and refilled, and its new order is
     * whatever the HashSet iteration gives.
     */
    public List removeDuplicates(List list) {
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {
        ReasonAdapter() {
        }

        /**
         * Writes the check state into the model, then counts all checked reasons again to pick the
         * texts; for example, two checked reasons put 2 into the hint.
         */
        private void onReasonChecked(int position, CompoundButton buttonView, boolean isChecked) {
            ((FeedbackPopupWindow.Reason)FeedbackPopupWindow.this.reasons.get(position)).selected = isChecked;
            int n = FeedbackPopupWindow.this.getSelectedIndices().length;
            if (n > 0) {
                FeedbackPopupWindow.this.submitButton.setText("确定");
                FeedbackPopupWindow.this.hintText.setText("已选择" + n + "个理由");
            } else {
                FeedbackPopupWindow.this.resetTexts();
            }

        }

        @NonNull
        public FeedbackPopupWindow.ReasonAdapter.ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xt, parent, false);
            return new FeedbackPopupWindow.ReasonAdapter.ReasonViewHolder(itemView);
        }

        public void onBindViewHolder(@NonNull FeedbackPopupWindow.ReasonAdapter.ReasonViewHolder holder, int position) {
            // The listener captures the position this holder was bound at, so a change writes to
            // that reason.
            holder.checkBox.setChecked(((FeedbackPopupWindow.Reason)FeedbackPopupWindow.this.reasons.get(position)).selected);
            holder.checkBox.setText(((FeedbackPopupWindow.Reason)FeedbackPopupWindow.this.reasons.get(position)).text);
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                this.onReasonChecked(position, buttonView, isChecked);
            });
        }

        public int getItemCount() {
            return FeedbackPopupWindow.this.reasons.size();
        }

        class ReasonViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            public ReasonViewHolder(View itemView) {
                super(itemView);
                this.checkBox = (CheckBox)itemView.findViewById(R.id.p6k);
            }
        }
    }

    /**
     * One grid entry, holding its label and whether it is checked; the constructor takes the flag
     * first.
     */
    class Reason {
        private String text;
        private boolean selected;

        public Reason(boolean isSelected, String text) {
            this.selected = isSelected;
            this.text = text;
        }
    }

    /**
     * Called once per submit with the feedback id, after the popup has been closed.
     */
    public interface OnFeedbackListener {
        void onFeedback(String feedbackId);
    }
}
