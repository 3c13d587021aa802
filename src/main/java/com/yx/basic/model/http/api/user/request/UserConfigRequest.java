/*
 * Write-only settings body, except that tradeUnlockTime can also be read back.
 */
package com.yx.basic.model.http.api.user.request;

public class UserConfigRequest {
    /**
     * Every field is a primitive int, so each one left unset holds 0 instead of being null.
     */
    private int languageHk;
    public void setLanguageHk(int languageHk) { this.languageHk = languageHk; }
    private int lineColorHk;
    public void setLineColorHk(int lineColorHk) { this.lineColorHk = lineColorHk; }
    private int quoteChartHk;
    public void setQuoteChartHk(int quoteChartHk) { this.quoteChartHk = quoteChartHk; }
    /**
     * The only field with a getter, which lets callers check the value they set.
     */
    private int tradeUnlockTime;
    public int getTradeUnlockTime() { return tradeUnlockTime; }
    public void setTradeUnlockTime(int tradeUnlockTime) { this.tradeUnlockTime = tradeUnlockTime; }
    private int resetTradePasswordNotice;
    public void setResetTradePasswordNotice(int resetTradePasswordNotice) { this.resetTradePasswordNotice = resetTradePasswordNotice; }
    private int unlockTradePasswordNotice;
    public void setUnlockTradePasswordNotice(int unlockTradePasswordNotice) { this.unlockTradePasswordNotice = unlockTradePasswordNotice; }
}
