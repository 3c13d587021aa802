/*
 * A plain holder for one broker code with its broker's names and participant ids. It has a
 * no-argument constructor for filling by setters, an all-field constructor, and a getter and
 * setter per field. Field and accessor names keep the underscored spelling, and no method checks
 * or converts a value.
 */
package com.fentalor.stock.bean.db;

/**
 * One broker code of a broker, keyed by the code.
 */
public class BrokerDb {
    /**
     * This is the code the record is keyed by, though setBroker_code changes it like any other
     * field.
     */
    private String broker_code;
    private String participant_id;
    /**
     * Names come in full and abbreviated forms; only the abbreviation has a simplified variant.
     */
    private String traditional_full_name;
    private String english_full_name;
    private String traditional_abb_name;
    private String simplified_abb_name;
    private String english_abb_name;
    /**
     * The settlement participant id and name are kept apart from participant_id above.
     */
    private String participant_id_settle;
    private String participant_name_settle;

    /**
     * Leaves every field null until its setter is called.
     */
    public BrokerDb() {
    }

    /**
     * The arguments follow the field order. All nine are strings, so two swapped arguments still
     * compile and land in the wrong fields.
     */
    public BrokerDb(String broker_code, String participant_id, String traditional_full_name, String english_full_name, String traditional_abb_name, String simplified_abb_name, String english_abb_name, String participant_id_settle, String participant_name_settle) {
        this.broker_code = broker_code;
        this.participant_id = participant_id;
        this.traditional_full_name = traditional_full_name;
        this.english_full_name = english_full_name;
        this.traditional_abb_name = traditional_abb_name;
        this.simplified_abb_name = simplified_abb_name;
        this.english_abb_name = english_abb_name;
        this.participant_id_settle = participant_id_settle;
        this.participant_name_settle = participant_name_settle;
    }

    public String getBroker_code() {
        return broker_code;
    }

    public void setBroker_code(String broker_code) {
        this.broker_code = broker_code;
    }

    public String getParticipant_id() {
        return participant_id;
    }

    public void setParticipant_id(String participant_id) {
        this.participant_id = participant_id;
    }

    public String getTraditional_full_name() {
        return traditional_full_name;
    }

    public void setTraditional_full_name(String traditional_full_name) {
        this.traditional_full_name = traditional_full_name;
    }

    public String getEnglish_full_name() {
        return english_full_name;
    }

    public void setEnglish_full_name(String english_full_name) {
        this.english_full_name = english_full_name;
    }

    public String getTraditional_abb_name() {
        return traditional_abb_name;
    }

    public void setTraditional_abb_name(String traditional_abb_name) {
        this.traditional_abb_name = traditional_abb_name;
    }

    public String getSimplified_abb_name() {
        return simplified_abb_name;
    }

    public void setSimplified_abb_name(String simplified_abb_name) {
        this.simplified_abb_name = simplified_abb_name;
    }

    public String getEnglish_abb_name() {
        return english_abb_name;
    }

    public void setEnglish_abb_name(String english_abb_name) {
        this.english_abb_name = english_abb_name;
    }

    public String getParticipant_id_settle() {
        return participant_id_settle;
    }

    public void setParticipant_id_settle(String participant_id_settle) {
        this.participant_id_settle = participant_id_settle;
    }

    public String getParticipant_name_settle() {
        return participant_name_settle;
    }

    public void setParticipant_name_settle(String participant_name_settle) {
        this.participant_name_settle = participant_name_settle;
    }
}
