/*
 * Wraps the list of SignalNotification entries a signal list query returns; getList returns null
 * if nothing set the list.
 */
package com.fentalor.stock.module.quote.monitor.api.response;

import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import java.io.Serializable;
import java.util.List;

public class SignalListResponse implements Serializable {
    private List<SignalNotification> list;

    public List<SignalNotification> getList() {
        return list;
    }
}
