package com.fentalor.stock.module.trade.api.response;

/**
 * The statement language setting of the user.
 */
public class EndOrderLanguageResp {
    private int languageStatement;

    public int getLanguageStatement() { return languageStatement; }
    public void setLanguageStatement(int languageStatement) { this.languageStatement = languageStatement; }
}
