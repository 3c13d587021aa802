// Stand-in for the marquee view library (com.gongwen:marqueelibrary 1.1.x, not served).
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V mView, E mData, int mPosition);
}
