package com.fentalor.stock.module.trade.api.request;

import java.util.List;

public class BatchCancelRequest {
    private List<String> orderIdList;

    public BatchCancelRequest() {
    }

    public BatchCancelRequest(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public List<String> getOrderIdList() {
        return orderIdList;
    }

    public void setOrderIdList(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }
}
