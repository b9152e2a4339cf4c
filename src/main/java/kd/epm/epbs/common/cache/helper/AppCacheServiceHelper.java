package kd.epm.epbs.common.cache.helper;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

/**
 * 应用级共享缓存（epbs），值按平台方式序列化保存
 */
public class AppCacheServiceHelper {

    private static final String APP_NAME = "epbs";

    private static IAppCache getCache() {
        return AppCache.get(APP_NAME);
    }

    public static Object get(String key) {
        return getCache().get(key, Object.class);
    }

    public static String getString(String key) {
        return getCache().get(key, String.class);
    }

    public static void put(String key, Object value) {
        getCache().put(key, value);
    }
}
