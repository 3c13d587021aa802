/*
 * Holds a list of Broker records and an integer version, both read-only through getters.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import com.fentalor.stock.module.quote.stockquote.api.bean.Broker;
import java.io.Serializable;
import java.util.List;

public class BrokerReleaseListResponse implements Serializable {
    private int version;
    private List<Broker> brokerList;

    public int getVersion() {
        return version;
    }

    public List<Broker> getBrokerList() {
        return brokerList;
    }
}
