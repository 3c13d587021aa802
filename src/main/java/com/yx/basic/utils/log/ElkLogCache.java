/*
 * A bounded, class-wide queue of entries. All three methods synchronize on the class, and fetchAll
 * returns a copy that callers can iterate while others keep adding.
 */
package com.yx.basic.utils.log;

import java.util.ArrayList;
import java.util.List;

/**
 * ELK entries waiting for LogUploadService; uploaded ones are dropped.
 */
public class ElkLogCache {
    private static final int MAX_SIZE = 500;
    private static final List<ElkLog> logs = new ArrayList<>();

    public static synchronized void add(ElkLog log) {
        if (logs.size() >= MAX_SIZE) {
            logs.remove(0);
        }
        logs.add(log);
    }

    public static synchronized List<ElkLog> fetchAll() {
        return new ArrayList<>(logs);
    }

    public static synchronized void markUploaded(List<ElkLog> uploaded) {
        // ElkLog keeps Object.equals, so entries are matched by identity.
        logs.removeAll(uploaded);
    }
}
