package com.fentalor.stock.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered at start-up as a single; remembers which recommendation algorithm delivered each
 * news item on the recommend page.
 */
public class OptionDetail {

    private final Map<String, String> algorithmByNewsId = new HashMap<>();

    public synchronized void record(String newsId, String algorithm) {
        algorithmByNewsId.put(newsId, algorithm);
    }
}
