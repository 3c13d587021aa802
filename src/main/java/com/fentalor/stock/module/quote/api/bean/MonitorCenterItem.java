/*
 * Wraps one SignalNotification behind a getter and a setter; the setter keeps the reference it is
 * given, null included.
 */
package com.fentalor.stock.module.quote.api.bean;

import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import java.io.Serializable;

public class MonitorCenterItem implements Serializable {
    private SignalNotification notification;

    public SignalNotification getNotification() {
        return notification;
    }

    public void setNotification(SignalNotification notification) {
        this.notification = notification;
    }
}
