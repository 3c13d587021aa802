package com.fentalor.stock.bean.market;

import java.util.List;

/**
 * The entrance grid of a market page, one row of the page's list.
 */
public class ModuleEntrancePage extends TaggedItem {

    private final List<ModuleEntranceItem> entranceItemList;

    public ModuleEntrancePage(List<ModuleEntranceItem> entranceItemList) {
        this.entranceItemList = entranceItemList;
    }

    public List<ModuleEntranceItem> getEntranceItemList() {
        return entranceItemList;
    }
}
