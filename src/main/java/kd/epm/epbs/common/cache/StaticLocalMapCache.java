/*
 * Process-local cache kept in a ConcurrentHashMap keyed by string; getOrLoad runs the loader only
 * for a missing key, and entries can be dropped singly, by prefix or all together.
 */
package kd.epm.epbs.common.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.enums.CacheTypeEnum;

/**
 * 基于 Map 的本地缓存
 */
public class StaticLocalMapCache implements ICache {
    public static final Log log = LogFactory.getLog(StaticLocalMapCache.class);
    private Map<String, Object> loadMap = new ConcurrentHashMap<>(16);

    /**
     * computeIfAbsent stores the loader's value under the key, so a later call with the same key
     * returns the stored value without loading again; the cast to T is unchecked.
     */
    @Override
    public <T> T getOrLoad(String key, ILoader<T> loader) {
        return (T) loadMap.computeIfAbsent(key, e -> loader.load());
    }

    @Override
    public <T> T getIfPresent(String key) {
        return (T) loadMap.get(key);
    }

    @Override
    public void replaceCache(String key, Object v) {
        loadMap.put(key, v);
    }

    /**
     * Removes every entry whose key begins with the given text, e.g. prefix "dim" drops
     * "dimCache1" and "dimCache2" but keeps "bizdim".
     */
    @Override
    public void invalidateStartsWithKey(String key) {
        iterate(it -> {
            if (it.next().getKey().startsWith(key)) {
                it.remove();
            }
        });

    }

    @Override
    public void invalidateByKey(String key) {
        this.loadMap.remove(key);
    }

    @Override
    public void invalidateAll() {
        this.loadMap.clear();
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return null;
    }

    @Override
    public void put(String key, Object v) {
        loadMap.put(key, v);
    }

    @Override
    public void invalidateByKeys(String... keys) {
        for (String key : keys) {
            invalidateByKey(key);
        }
    }

    /**
     * The loop only ends when the iterator is exhausted, so each action call must advance it with
     * next(); an action that never calls next() keeps the loop running.
     */
    public void iterate(Consumer<Iterator<Map.Entry<String, Object>>> action) {
        Iterator<Map.Entry<String, Object>> iterator = this.loadMap.entrySet().iterator();
        while (iterator.hasNext()) {
            action.accept(iterator);
        }
    }

}
