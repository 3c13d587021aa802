package com.yx.basic.model.http.api.stock.remind.request;

public class ModifyStockRemindRequestBody {
    private int status;
    public void setStatus(int status) { this.status = status; }
}
