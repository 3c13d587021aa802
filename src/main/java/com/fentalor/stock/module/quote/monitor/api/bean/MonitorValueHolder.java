/*
 * Mutable holder for a single string, null until setValue is called.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

public class MonitorValueHolder {
    private String value;
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
