/*
 * Check box with a fixed selector drawable, the dark default text color and 14 sp text.
 */
package com.fentalor.stock.module.quote.stockquote.views.core;

import app.util.UiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.brirotix.support.skin.widget.SkinCompatCheckBox;

public class TechLineView extends SkinCompatCheckBox {
    public TechLineView(Context context) {
        this(context, null);
    }

    public TechLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setButtonDrawable(R.drawable.selector_optional_stock_check_state);
        setTextColor(ResourceUtils.getColor(R.color.dark_default_text_color));
        setTextSize(14);
        // With no XML attributes, i.e. when built in code, it sets 10/10/12/10 dp padding and
        // full-width LinearLayout params with a 12 dp start margin; inflated instances keep what
        // their XML gives.
        if (attrs == null)
        {
            setPadding(UiUtil.dp2px(10), UiUtil.dp2px(10), UiUtil.dp2px(12), UiUtil.dp2px(10));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(UiUtil.dp2px(12));
            setLayoutParams(params);
        }

    }
}
