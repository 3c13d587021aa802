/*
 * A picker row for one strategy: code, name, version, logo address and annual return, all final
 * and set once in the constructor. Only the selected flag in HotStockItem changes later.
 */
package com.fentalor.stock.module.quote.api.bean;

public class StrategyItem extends HotStockItem {
    private final String code;
    private final String name;
    private final int version;
    private final String logoUrl;
    /**
     * annualReturn is kept as text; no number is parsed from it here.
     */
    private final String annualReturn;

    public StrategyItem(String code, String name, int version, String logoUrl, String annualReturn, boolean selected, int spanSize) {
        super(selected, spanSize);
        this.code = code;
        this.name = name;
        this.version = version;
        this.logoUrl = logoUrl;
        this.annualReturn = annualReturn;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAnnualReturn() {
        return annualReturn;
    }
}
