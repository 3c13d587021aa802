/*
 * Holds one list of id strings per side; the getters hand back the lists themselves, not copies.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Broker queues on each side (HK).
 */
public class BrokerQuoteData {

    public List<String> bid_id_list;
    public List<String> ask_id_list;

    public List<String> getBid_id_list() {
        return bid_id_list;
    }

    public List<String> getAsk_id_list() {
        return ask_id_list;
    }
}
