package com.yx.quote.domainmodel.model.quote.data;

/**
 * Broker queues on each side (HK).
 */
public class BrokerQuoteData {

    public java.util.List<String> bid_id_list;
    public java.util.List<String> ask_id_list;

    public java.util.List<String> getBid_id_list() {
        return bid_id_list;
    }

    public java.util.List<String> getAsk_id_list() {
        return ask_id_list;
    }
}
