// Stand-in for the marquee view library (com.gongwen:marqueelibrary 1.1.x, not served): a
// ViewFlipper showing a MarqueeFactory's item views one after another, sliding each in from below;
// a tap reports the item on show, and each page shown is handed to the page listener's onItemBind.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ui.callback.ItemEventListener;

public class MarqueeView<T extends View, E> extends ViewFlipper implements Observer {
    private MarqueeFactory<T, E> factory;
    private OnItemClickListener<T, E> onItemClickListener;
    private ItemEventListener<T, E> onPageChangedListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(v -> {
            int position = shownPosition();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClickListener(factory.getMarqueeViews().get(position),
                        factory.getData().get(position), position);
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(1000);
        return animation;
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        this.factory = factory;
        factory.setAttachedToMarqueeView(this);
        refreshChildViews();
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangedListener(ItemEventListener<T, E> onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        notifyPageShown();
    }

    private void notifyPageShown() {
        int position = shownPosition();
        if (onPageChangedListener != null && position >= 0) {
            onPageChangedListener.onItemBind(factory.getMarqueeViews().get(position),
                    factory.getData().get(position), position);
        }
    }

    /** The shown child's index when it has both a view and an item, else -1. */
    private int shownPosition() {
        if (factory == null || factory.getData() == null) {
            return -1;
        }
        int position = getDisplayedChild();
        List<E> data = factory.getData();
        List<T> views = factory.getMarqueeViews();
        return position >= 0 && position < data.size() && position < views.size() ? position : -1;
    }

    private void refreshChildViews() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        List<T> views = factory.getMarqueeViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        notifyPageShown();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (MarqueeFactory.COMMAND_UPDATE_DATA.equals(arg)) {
            Animation in = getInAnimation();
            if (in != null && in.hasStarted()) {
                in.setAnimationListener(null);
                in.cancel();
            }
            stopFlipping();
            refreshChildViews();
            startFlipping();
        }
    }
}
