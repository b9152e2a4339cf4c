package kd.epm.epbs.common.cache.helper;

import kd.bos.cache.CacheConfigInfo;
import kd.epm.epbs.common.cache.CustomLocalMemoryCache;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.cache.ILoader;

/**
 * 本节点（JVM）全局缓存：加载的值保留 60 秒，之后重新加载，使共享缓存中的变化能传到每个节点
 */
public class GlobalCacheServiceHelper {

    private static final ICache NODE_CACHE;

    static {
        CacheConfigInfo config = new CacheConfigInfo();
        config.setTimeout(60);
        NODE_CACHE = new CustomLocalMemoryCache(config);
    }

    public static <T> T getOrLoadNode(String key, ILoader<T> loader) {
        return NODE_CACHE.getOrLoad(key, loader);
    }
}
