/*
 * Mutable, serializable pair of a string key and an int type, with a getter and a setter for each.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import java.io.Serializable;

public class PushSwitchStatus implements Serializable {
    private String key;
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
