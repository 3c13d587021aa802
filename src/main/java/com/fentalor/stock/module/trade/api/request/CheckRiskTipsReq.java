package com.fentalor.stock.module.trade.api.request;

public class CheckRiskTipsReq {
    private boolean confirm;

    public CheckRiskTipsReq() {
    }

    public CheckRiskTipsReq(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
}
