package com.fentalor.stock.module.quote.api.bean;

public abstract class HotStockItem {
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
}
