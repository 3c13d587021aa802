/*
 * Holds a single flag saying whether tips should be shown. A primitive boolean, it reads false
 * when absent.
 */
package com.fentalor.stock.module.trade.api.response;

public class QueryNeedShowTipsResp {
    private boolean needShowTips;

    public boolean isNeedShowTips() { return needShowTips; }
    public void setNeedShowTips(boolean needShowTips) { this.needShowTips = needShowTips; }
}
