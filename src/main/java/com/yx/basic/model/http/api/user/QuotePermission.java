package com.yx.basic.model.http.api.user;

/**
 * One bought quote permission: its level, the short name shown to the user, and whether another
 * device has taken it over.
 */
public class QuotePermission {
    private int level;
    private String shorterName;
    private boolean kickOut;

    public int getLevel() { return level; }
    public String getShorterName() { return shorterName; }
    public boolean isKickOut() { return kickOut; }
}
