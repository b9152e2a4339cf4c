package kd.epm.epbs.common.cache;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.CacheConfigInfo;
import kd.epm.epbs.common.enums.CacheTypeEnum;

/**
 * 按配置限时、限量的本地缓存：条目在 timeout 秒后失效，超过 maxItemSize 时先淘汰最早过期的条目
 */
public class CustomLocalMemoryCache implements ICache {

    private static final class Entry {
        final Object value;
        final long expireAt;

        Entry(Object value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }

        boolean isExpired() {
            return expireAt <= System.currentTimeMillis();
        }
    }

    private final Map<String, Entry> loadMap = new ConcurrentHashMap<>(16);
    private final long timeoutMillis;
    private final int maxItemSize;

    public CustomLocalMemoryCache(CacheConfigInfo config) {
        this.timeoutMillis = config.getTimeout() * 1000L;
        this.maxItemSize = config.getMaxItemSize();
    }

    private Entry newEntry(Object v) {
        return new Entry(v, timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE);
    }

    @Override
    public <T> T getOrLoad(String key, ILoader<T> loader) {
        Entry entry = loadMap.compute(key, (k, old) -> {
            if (old != null && !old.isExpired()) {
                return old;
            }
            Object v = loader.load();
            return v == null ? null : newEntry(v);
        });
        evict();
        return entry == null ? null : (T) entry.value;
    }

    @Override
    public <T> T getIfPresent(String key) {
        Entry entry = loadMap.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.isExpired()) {
            loadMap.remove(key, entry);
            return null;
        }
        return (T) entry.value;
    }

    @Override
    public void replaceCache(String key, Object v) {
        put(key, v);
    }

    @Override
    public void invalidateStartsWithKey(String key) {
        loadMap.keySet().removeIf(k -> k.startsWith(key));
    }

    @Override
    public void invalidateByKey(String key) {
        loadMap.remove(key);
    }

    @Override
    public void invalidateAll() {
        loadMap.clear();
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return null;
    }

    @Override
    public void put(String key, Object v) {
        loadMap.put(key, newEntry(v));
        evict();
    }

    @Override
    public void invalidateByKeys(String... keys) {
        for (String key : keys) {
            invalidateByKey(key);
        }
    }

    /**
     * Drops expired entries once the cache is over its size, then the entries closest to expiry.
     */
    private void evict() {
        if (maxItemSize <= 0 || loadMap.size() <= maxItemSize) {
            return;
        }
        loadMap.values().removeIf(Entry::isExpired);
        while (loadMap.size() > maxItemSize) {
            loadMap.entrySet().stream().min(Comparator.comparingLong(e -> e.getValue().expireAt))
                    .ifPresent(e -> loadMap.remove(e.getKey(), e.getValue()));
        }
    }
}
