package io.github.obleria.mekanismengineering.common.screen;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Bounded memo cache with bulk-evict on overflow: clearing everything once the cache reaches {@code max} trades one
 * rebuild burst for zero eviction bookkeeping. Compute a missing value with {@link #get(Object)}; store a value built
 * elsewhere with {@link #put(Object, Object)}.
 */
public final class FrameCache<K, V> {
  private final Map<K, V> made = new HashMap<>();
  private final Function<K, V> maker;
  private final int max;

  public FrameCache(Function<K, V> maker, int max) {
    this.maker = maker;
    this.max = max;
  }

  public V get(K key) {
    V value = made.get(key);
    // A null value counts as missing, so a maker that returns null is called again on every
    // lookup.
    if (value == null) {
      // Clearing before the insert keeps the new entry, so the size never passes max. With max at
      // 0 or below, every miss clears.
      if (made.size() >= max) {
        made.clear(); // bulk-evict on overflow
      }
      value = maker.apply(key);
      made.put(key, value);
    }
    return value;
  }

  public void put(K key, V value) {
    // Overwriting a key already present never triggers the bulk clear.
    if (made.size() >= max && !made.containsKey(key)) {
      made.clear();
    }
    made.put(key, value);
  }

  public void clear() {
    made.clear();
  }

  int size() {
    return made.size();
  }
}
