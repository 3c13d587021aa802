package com.fentalor.stock.module.quote.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fentalor.stock.R;

import app.util.UiUtil;

/**
 * The push switch of a signal group: the group name, a tips icon right after it and the switch.
 */
public class MonitorGroupSwitchView extends IndicatorSwitchView {

    private final ImageView tipsIv;

    public MonitorGroupSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipsIv = new ImageView(context);
        tipsIv.setImageResource(R.drawable.ic_about);
        int padding = UiUtil.dp2px(4);
        tipsIv.setPadding(padding, padding, padding, padding);
        addView(tipsIv, 1, new LayoutParams(UiUtil.dp2px(22), UiUtil.dp2px(22)));
        // The name no longer takes the free width, so the icon stays next to it.
        LayoutParams keyParams = (LayoutParams) getKeyTv().getLayoutParams();
        keyParams.width = LayoutParams.WRAP_CONTENT;
        keyParams.weight = 0;
        View space = new View(context);
        addView(space, 2, new LayoutParams(0, 0, 1));
    }

    /** Called with the tips icon when it is tapped. */
    public void setListener(View.OnClickListener listener) {
        tipsIv.setOnClickListener(listener);
    }

    public void setSwitchLayoutVisibility(int visibility) {
        getSwitchLayout().setVisibility(visibility);
    }
}
