/*
 * Read-only holder of a version number and a list of Industry entries; nothing in the class sets
 * its fields.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import java.io.Serializable;
import java.util.List;

public class IndustryMarket implements Serializable {
    private int version;
    private List<Industry> industries;

    public int getVersion() {
        return version;
    }

    public List<Industry> getIndustries() {
        return industries;
    }
}
