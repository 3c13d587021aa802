/*
 * Each RequestBean names one option leg by market and code, with priceType and tradingType as int
 * codes and overlayStock as a flag. The response's ProfitLossBean carries a tradingType field of
 * its own.
 */
package com.yx.basic.model.http.api.option.request;

import java.util.List;

/**
 * The profit-and-loss curves asked for: one option leg (requestBean) or several at once
 * (requestBeans).
 */
public class OptionProfitLossRequest {
    public static class RequestBean {
        private String market;
        public String getMarket() { return market; }
        public void setMarket(String market) { this.market = market; }
        private String code;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        /**
         * There is no range check here, so an unset priceType or tradingType goes out as 0.
         */
        private int priceType;
        public int getPriceType() { return priceType; }
        public void setPriceType(int priceType) { this.priceType = priceType; }
        private int tradingType;
        public int getTradingType() { return tradingType; }
        public void setTradingType(int tradingType) { this.tradingType = tradingType; }
        private boolean overlayStock;
        public boolean getOverlayStock() { return overlayStock; }
        public void setOverlayStock(boolean overlayStock) { this.overlayStock = overlayStock; }
    }
    /**
     * Nothing here ties requestBean to requestBeans: either, both or neither may be set, and an
     * unset one stays null.
     */
    private RequestBean requestBean;
    public RequestBean getRequestBean() { return requestBean; }
    public void setRequestBean(RequestBean requestBean) { this.requestBean = requestBean; }
    private List<RequestBean> requestBeans;
    public List<RequestBean> getRequestBeans() { return requestBeans; }
    public void setRequestBeans(List<RequestBean> requestBeans) { this.requestBeans = requestBeans; }
}
