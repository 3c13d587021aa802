package com.fentalor.stock.module.trade.api.request;

import java.util.List;

public class QueryConditionInfoReq {
    private List<String> syncIdList;

    public List<String> getSyncIdList() {
        return syncIdList;
    }

    public void setSyncIdList(List<String> syncIdList) {
        this.syncIdList = syncIdList;
    }
}
