/*
 * Every lookup yields the shared empty key or tick, and the clear, remove and put calls change
 * nothing.
 */
package app.memcache;

// Default no-op hooks; may only be constructed with the shared empty key.
public class ValueStore {
  static final CacheKey EMPTY_KEY = new CacheKey("",Long.MIN_VALUE);
  static final Tick EMPTY_TICK = new Tick(Long.MIN_VALUE);

  protected ValueStore(CacheKey key) {
    // The check is by identity, so a new CacheKey with the same name and timestamp is still
    // rejected.
    if (key != EMPTY_KEY) {
      throw new AssertionError("nope");
    }
  }

  protected CacheKey getKey(String id, long timestamp) {
    return EMPTY_KEY;
  }

  protected Tick getTick() {
    return EMPTY_TICK;
  }

  protected void clearKey(String id) {

  }

  protected void removeKey(CacheKey key) {

  }

  protected void clearAll() {

  }

  protected void putKey(String id, CacheKey key) {
  }

  protected void removeTick(Tick tick) {
  }
}
