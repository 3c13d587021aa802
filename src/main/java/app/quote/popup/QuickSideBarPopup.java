/*
 * A dropdown popup base class that shows a list inside a bubble beside a letter side bar. The
 * constructor inflates and wires the layout, so subclasses only supply data and adapters. The
 * popup registers itself as the side bar's touch listener, so letter events reach the
 * PriceListener methods that subclasses implement. dimBackground is on by default, and dismiss
 * restores the window only while it is set; showing and dimming are left to subclasses.
 */
package app.quote.popup;

import app.quote.alert.PriceListener;
import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.monitor.view.QuickSideBarTipsView;
import com.fentalor.stock.module.quote.monitor.view.QuickSideBarView;
import com.fentalor.stock.views.bubble.BubbleLayout;

import java.util.List;
import java.util.Map;

public abstract class QuickSideBarPopup<T> extends PopupWindow implements PriceListener {

    protected QuickSideBarView sideBar;
    protected QuickSideBarTipsView sideBarTips;
    protected RecyclerView recyclerView;
    protected BubbleLayout bubbleLayout;
    protected Map<String, Integer> letterIndexMap;
    protected ItemSelectListener<T> listener;
    protected List<T> items;
    protected boolean dimBackground = false;


    /**
     * Hook run from the constructor before the layout is inflated. An override sees no views yet
     * and runs before the subclass's field initializers and before the listener is assigned.
     */
    protected void onInit(Context context) {
    }


    public QuickSideBarPopup(Context context, ItemSelectListener listener) {
        this(context);
        this.listener = listener;
    }

    public QuickSideBarPopup(Context context) {
        super(context);
        onInit(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ak, null);
        bubbleLayout = contentView.findViewById(R.id.ur);
        recyclerView = contentView.findViewById(R.id.l7_);
        sideBar = contentView.findViewById(R.id.l4z);
        sideBarTips = contentView.findViewById(R.id.l4m);
        sideBar.setOnQuickSideBarTouchListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setDimBackground(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);

        // Touches outside the popup dismiss it and are consumed. Every other event returns false,
        // so the popup handles it normally.
        setTouchInterceptor((v, event) -> dismissOnOutside(v, event));
    }

    private boolean dismissOnOutside(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    @Override
    public void dismiss() {
        if (dimBackground) {
            // Requires a popup built with an Activity context, because the content view's context
            // is cast to Activity to set the dim level back to 1.0.
            UiUtil.setWindowDim(((Activity) getContentView().getContext()), 1.0f);
        }
        super.dismiss();
    }

    public interface ItemSelectListener<T> {
        /**
         * 列表回调
         *
         * @param position 位置
         * @param item 选中项
         */
        void onSelected(int position, T item);
    }
}
