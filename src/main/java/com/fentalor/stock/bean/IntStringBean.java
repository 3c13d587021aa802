/*
 * Holds a count, a name and a tag, each set once in the constructor and read only through getters.
 */
package com.fentalor.stock.bean;

public class IntStringBean {
    private int count;
    private String name;
    private String tag;

    public IntStringBean(int count,String name,String tag) {
        this.count = count;
        this.name = name;
        this.tag = tag;
    }
    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
