/*
 * Base list item with a settable tag that is null until set, and a title-bar flag that defaults to
 * false.
 */
package com.fentalor.stock.bean.market;

public class TaggedItem {

    private String mTag;

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isTitleBar() {
        return false;
    }
}
