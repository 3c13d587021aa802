// Stand-in for the marquee view library (com.gongwen:marqueelibrary 1.1.x, not served): makes one
// item view per data item and tells the marquee view it is attached to when the data change.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public abstract class MarqueeFactory<T extends View, E> extends Observable {
    static final String COMMAND_UPDATE_DATA = "UPDATE_DATA";

    protected Context mContext;
    protected List<T> mViews;
    protected List<E> dataList;
    private MarqueeView<T, E> mMarqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    public abstract T generateMarqueeItemView(E data);

    public List<T> getMarqueeViews() {
        return mViews != null ? mViews : new ArrayList<>();
    }

    public void setData(List<E> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        mViews = new ArrayList<>();
        for (E data : dataList) {
            mViews.add(generateMarqueeItemView(data));
        }
        if (mMarqueeView != null) {
            setChanged();
            notifyObservers(COMMAND_UPDATE_DATA);
        }
    }

    public List<E> getData() {
        return dataList;
    }

    void setAttachedToMarqueeView(MarqueeView<T, E> marqueeView) {
        if (mMarqueeView != null && mMarqueeView != marqueeView) {
            throw new IllegalStateException(String.format("The %s has been attached to the %s!", toString(), mMarqueeView.toString()));
        }
        mMarqueeView = marqueeView;
        addObserver(marqueeView);
    }
}
