/*
 * A heading row of the picker with a title and subtitle.
 */
package com.fentalor.stock.module.quote.api.bean;

public class TitleItem extends HotStockItem {
    private final String title;
    private final String subTitle;

    public TitleItem(String title, String subTitle) {
        // Always starts unselected and always takes span size 4; the constructor accepts neither
        // value.
        super(false, 4);
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
