/*
 * Builds resources through the subclass's create and, once setEnabled(true) is called, memoizes
 * them per key behind soft references, so the garbage collector may reclaim them under memory
 * pressure. get first returns keys that already are resources or suppliers, then consults
 * isCacheable; a miss or a reclaimed value leads to create followed by store. lookup and store
 * each lock the map, but not together, so two threads missing the same key may both create a value
 * and the later store wins.
 */
package cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.IdentityHashMap;
import java.util.Map;

import resource.Resource;
import resource.ResourceSupplier;

/**
 * 缓存资源值, 以软引用保存, 启用后才会缓存
 */
public abstract class ValueCache {
    /**
     * Off by default; while off, entries and staleRefs stay null and get creates a new value on
     * every call.
     */
    private boolean enabled = false;
    /**
     * Keyed by identity, not equals; built by setEnabled(true), and setEnabled(false) drops it
     * with every cached value.
     */
    private Map<Object, CachedValue> entries = null;
    /**
     * Receives each CachedValue after the collector clears its referent; store drains it.
     */
    private ReferenceQueue<Resource> staleRefs = null;

    protected ValueCache() {

    }

    /**
     * Called on every miss, and on every get when caching is off or the key is not cacheable.
     */
    protected abstract Resource create(Object key);

    protected abstract boolean isCacheable(Object key);

    private final void store(Resource value, Object key) {
        // Fields are read once into locals so a concurrent setEnabled(false) cannot null them
        // midway; when disabled, store does nothing.
        Map<Object, CachedValue> entries = this.entries;
        ReferenceQueue<Resource> staleRefs = this.staleRefs;
        if (entries == null || staleRefs == null) {
            return;
        }
        synchronized (entries) {
            while (true) {
                // Before inserting, purge entries whose values were reclaimed so the map does not
                // keep keys mapped to dead references.
                CachedValue cachedValue = (CachedValue) staleRefs.poll();
                if (cachedValue == null) {
                    entries.put(key, new CachedValue(value, key, staleRefs));
                    return;
                }

                entries.remove(cachedValue.key);
            }
        }
    }

    private final Resource lookup(Object key) {
        CachedValue cachedValue;
        Map<Object, CachedValue> entries = this.entries;
        if (entries == null) {
            return null;
        }
        synchronized (entries) {
            cachedValue = entries.get(key);
        }

        // A cleared soft reference yields null, which get treats as a miss and creates the value
        // again.
        return cachedValue != null ? cachedValue.value() : null;
    }

    public void clear() {
        Map<Object, CachedValue> entries = this.entries;
        if (entries != null) {
            synchronized (entries) {
                entries.clear();
            }
        }

    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            this.entries = new IdentityHashMap<>();
            this.staleRefs = new ReferenceQueue<>();
        } else {
            this.entries = null;
            this.staleRefs = null;
        }
    }

    public Resource get(Object key) {
        // Resources and suppliers skip the cache even when enabled; a supplier is asked again on
        // every call.
        if (key instanceof Resource) {
            return (Resource) key;
        }

        if (key instanceof ResourceSupplier) {
            return ((ResourceSupplier) key).get();
        }

        if (enabled && this.isCacheable(key)) {
            Resource value = this.lookup(key);
            // Null covers never stored, disabled, or collected; each leads to a fresh create.
            if (value == null) {
                value = this.create(key);
                this.store(value, key);
            }
            return value;
        } else {
            return this.create(key);
        }
    }

    /**
     * Soft reference that also keeps its key, because the queue hands back only the reference and
     * store needs the key to remove the entry.
     */
    private static final class CachedValue extends SoftReference<Resource> {
        Object key;

        CachedValue(Resource value, Object key, ReferenceQueue<Resource> queue) {
            super(value, queue);
            this.key = key;
        }

        Resource value() {
            return this.get();
        }
    }
}
