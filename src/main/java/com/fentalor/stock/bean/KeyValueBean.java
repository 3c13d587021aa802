/*
 * Pairs a string key with a string value, both set in the constructor and only read afterwards.
 */
package com.fentalor.stock.bean;

public class KeyValueBean {
    private String key;
    private String value;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }
    public String getValue() {
        return value;
    }
}
