/*
 * Wraps a list of SystemConfigResponse entries, and the list stays null until it is set.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

public class ConfigListResponse {
    private List<SystemConfigResponse> list;

    public List<SystemConfigResponse> getList() { return list; }
    public void setList(List<SystemConfigResponse> list) { this.list = list; }
}
