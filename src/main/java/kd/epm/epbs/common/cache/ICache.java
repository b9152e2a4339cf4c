package kd.epm.epbs.common.cache;

import kd.epm.epbs.common.enums.CacheTypeEnum;

/**
 * 键值缓存：未命中时由 ILoader 加载，支持按键、按前缀和全部失效
 */
public interface ICache {

    <T> T getOrLoad(String key, ILoader<T> loader);

    <T> T getIfPresent(String key);

    void replaceCache(String key, Object v);

    void invalidateStartsWithKey(String key);

    void invalidateByKey(String key);

    void invalidateAll();

    CacheTypeEnum getCacheType();

    void put(String key, Object v);

    void invalidateByKeys(String... keys);
}
