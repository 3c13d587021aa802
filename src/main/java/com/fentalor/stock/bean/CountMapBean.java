/*
 * Serializable holder of one string-to-integer count map; the setter stores and the getter returns
 * the same map reference.
 */
package com.fentalor.stock.bean;

import java.io.Serializable;
import java.util.Map;

public class CountMapBean implements Serializable {

    private Map<String, Integer> counts;

    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    public Map<String, Integer> getCounts() {
        return counts;
    }
}
