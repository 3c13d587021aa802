/*
 * Base model for a monitor list item holding a title, a key and an int type; the title has no
 * setter, so only the three-argument constructor sets it.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

public class MonitorBaseItem {
    protected String title;
    protected String key;
    protected int type;
    
    public MonitorBaseItem() {
        
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public MonitorBaseItem(String title, String key, int type) {
        this.title = title;
        this.key = key;
        this.type = type;
    }
}
