/*
 * A RelativeLayout base with a protected constructor and a reset() hook that does nothing here.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class PlaceholderLayout extends RelativeLayout {

    protected PlaceholderLayout(Context context){
        super(context);
    }

    public void reset(){

    }

}
