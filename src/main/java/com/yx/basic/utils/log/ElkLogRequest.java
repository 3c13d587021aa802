/*
 * The body of the batch upload: the list of entries that uploadLogJson posts.
 */
package com.yx.basic.utils.log;

import java.util.List;

public class ElkLogRequest {
    private List<ElkLog> list;

    public List<ElkLog> getList() { return list; }
    public void setList(List<ElkLog> list) { this.list = list; }
}
