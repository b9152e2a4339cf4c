package kd.epm.epbs.common.cache.factory;

import kd.bos.cache.CacheConfigInfo;
import kd.epm.epbs.common.cache.CustomLocalMemoryCache;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.cache.StaticLocalMapCache;

/**
 * 进程内的命名缓存：公共、体系、成员缓存常驻；临时缓存 300 秒失效、最多 200 项
 */
public class CacheGenFactory {

    private static final ICache COMMON_CACHE = new StaticLocalMapCache();
    private static final ICache MODEL_CACHE = new StaticLocalMapCache();
    private static final ICache MEMBER_CACHE = new StaticLocalMapCache();
    private static final ICache TEMPORARY_CACHE;

    static {
        CacheConfigInfo config = new CacheConfigInfo();
        config.setTimeout(300);
        config.setMaxItemSize(200);
        TEMPORARY_CACHE = new CustomLocalMemoryCache(config);
    }

    public static ICache getCommonCache() {
        return COMMON_CACHE;
    }

    public static ICache getModelCache() {
        return MODEL_CACHE;
    }

    public static ICache getMemberCache() {
        return MEMBER_CACHE;
    }

    public static ICache getTemporaryCache() {
        return TEMPORARY_CACHE;
    }
}
