package com.yx.quote.conduct.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the watchers of each topic, so that a topic is subscribed on the connection when its
 * first watcher comes and unsubscribed when its last one goes.
 */
public class SubscribeQuoteCounter {

    private final Map<String, Integer> counts = new HashMap<>();

    /**
     * Adds one watcher to each topic; returns the topics that had none before.
     */
    public synchronized List<String> add(Collection<String> topics) {
        List<String> first = new ArrayList<>();
        for (String topic : topics) {
            Integer count = counts.get(topic);
            counts.put(topic, count == null ? 1 : count + 1);
            if (count == null) {
                first.add(topic);
            }
        }
        return first;
    }

    /**
     * Removes one watcher from each topic; returns the topics that have none left.
     */
    public synchronized List<String> remove(Collection<String> topics) {
        List<String> last = new ArrayList<>();
        for (String topic : topics) {
            Integer count = counts.get(topic);
            if (count == null) {
                continue;
            }
            if (count <= 1) {
                counts.remove(topic);
                last.add(topic);
            } else {
                counts.put(topic, count - 1);
            }
        }
        return last;
    }

    public synchronized int count(String topic) {
        Integer count = counts.get(topic);
        return count == null ? 0 : count;
    }

    /**
     * Every watched topic, to subscribe again on a new connection.
     */
    public synchronized List<String> getTopics() {
        return new ArrayList<>(counts.keySet());
    }

    public synchronized void clear() {
        counts.clear();
    }
}
