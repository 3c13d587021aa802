/*
 * Base for named chart settings. The constructor records the name and simple class name, then
 * calls onInit and loadSaved in that order.
 */
package com.fentalor.stock.module.quote.view.kline_chart.settings.config;

public abstract class BaseConfig {
    protected final String configName;
    protected String className;
    protected boolean changed;


    public BaseConfig(String configName) {
        this.configName = configName;
        className = getClass().getSimpleName();
        // These run inside the superclass constructor, so a subclass field initializer would run
        // afterwards and overwrite what loadSaved set.
        onInit();
        loadSaved();
    }

    public String getConfigName() {
        return configName;
    }

    protected void onInit() {
        // do nothing
    }


    protected abstract void loadSaved();


    public abstract String toJson();

    protected abstract void parseJson(String jsonData);
}
