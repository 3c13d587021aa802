package com.fentalor.stock.module.trade.views;

import android.widget.RelativeLayout;

/**
 * Only subclasses can construct it.
 */
public class PlaceholderLayout extends RelativeLayout {

    protected PlaceholderLayout(){
        super(null);
    }

    /**
     * Does nothing here. Subclasses may override it.
     */
    public void reset(){

    }

}
