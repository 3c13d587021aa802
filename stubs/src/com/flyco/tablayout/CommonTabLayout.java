// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout:FlycoTabLayout_Lib, not served): a row of
// tabs made from CustomTabEntity items, with an indicator under the selected one and the selected
// and unselected icons swapped as the selection moves.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context);
        strip.onSelect = this::updateIcons;
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        CharSequence[] titles = new CharSequence[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        strip.setTitles(titles);
        updateIcons();
    }

    private void updateIcons() {
        for (int i = 0; i < tabEntities.size() && i < strip.getChildCount(); i++) {
            CustomTabEntity entity = tabEntities.get(i);
            int icon = i == strip.currentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // Each icon is set as the top compound drawable of the title TextView, so whatever
            // getTitleView's caller does to its compound drawables also hits the icon; the library
            // shows the icon in a separate ImageView and leaves the title's drawables alone.
            strip.getTitleView(i).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    public void setCurrentTab(int currentTab) {
        strip.select(currentTab);
    }

    public int getCurrentTab() {
        return strip.currentTab;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public TextView getTitleView(int tab) {
        return strip.getTitleView(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        strip.setIndicatorColor(indicatorColor);
    }

    public void setTextSelectColor(int textSelectColor) {
        strip.selectColor = textSelectColor;
        strip.updateStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        strip.unselectColor = textUnselectColor;
        strip.updateStyles();
    }
}
