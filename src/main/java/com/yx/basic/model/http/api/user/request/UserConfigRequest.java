package com.yx.basic.model.http.api.user.request;

public class UserConfigRequest {
    private int languageHk;
    public void setLanguageHk(int languageHk) { this.languageHk = languageHk; }
    private int lineColorHk;
    public void setLineColorHk(int lineColorHk) { this.lineColorHk = lineColorHk; }
    private int quoteChartHk;
    public void setQuoteChartHk(int quoteChartHk) { this.quoteChartHk = quoteChartHk; }
}
