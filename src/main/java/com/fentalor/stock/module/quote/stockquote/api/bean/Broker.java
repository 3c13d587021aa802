/*
 * Holds one broker's codes, participant ids and its names in several languages and lengths. The
 * fields are private with getters only, so code that holds a Broker can read its values but cannot
 * change them.
 */
package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

public class Broker implements Serializable {
    /**
     * A boxed Long, so the id can be null where a primitive would be 0.
     */
    private Long id;
    private String broker_code;
    private String participant_id;
    private String traditional_full_name;
    private String english_full_name;
    private String traditional_abb_name;
    private String simplified_abb_name;
    private String english_abb_name;
    private String participant_id_settle;
    private String participant_name_settle;

    public Long getId() {
        return id;
    }

    public String getBroker_code() {
        return broker_code;
    }

    public String getParticipant_id() {
        return participant_id;
    }

    public String getTraditional_full_name() {
        return traditional_full_name;
    }

    public String getEnglish_full_name() {
        return english_full_name;
    }

    public String getTraditional_abb_name() {
        return traditional_abb_name;
    }

    public String getSimplified_abb_name() {
        return simplified_abb_name;
    }

    public String getEnglish_abb_name() {
        return english_abb_name;
    }

    public String getParticipant_id_settle() {
        return participant_id_settle;
    }

    public String getParticipant_name_settle() {
        return participant_name_settle;
    }
}
