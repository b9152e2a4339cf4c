/*
 * Size-bounded map that evicts the entry inserted earliest once it grows past capacity. Reads do
 * not refresh entries.
 */
package kd.epm.epbs.common.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 定长缓存：超过容量时淘汰最早放入的条目
 */
public class RingHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int capacity;

    public RingHashMap(int capacity) {
        // false selects insertion order; true would make get move entries and turn the map into an
        // LRU cache.
        super(16, 0.75f, false);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each insert: with capacity 2, putting a third new key drops the first.
        // Re-putting an existing key keeps its position.
        return size() > capacity;
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }
}
