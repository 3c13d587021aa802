package com.fentalor.stock.module.quote.api.bean;

/**
 * A row of the hot-stock picker. The rows have no order of their own: sorting them (as the picker does
 * before saving) keeps the order they are shown in.
 */
public abstract class HotStockItem implements Comparable<HotStockItem> {
    private final int spanSize;
    private boolean selected;

    protected HotStockItem(boolean selected, int spanSize) {
        this.selected = selected;
        this.spanSize = spanSize;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(HotStockItem other) {
        return 0;
    }
}
