/*
 * Holds the push-switch list as untyped maps, one per entry, read and written only through the
 * getter and setter.
 */
package com.fentalor.stock.module.information.api.bean;

import java.util.List;
import java.util.Map;

/**
 * The push switches of the user.
 */
public class AppPushList {
    private List<Map<String, Object>> list;

    public List<Map<String, Object>> getList() { return list; }
    public void setList(List<Map<String, Object>> list) { this.list = list; }
}
