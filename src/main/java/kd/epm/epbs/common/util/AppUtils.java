package kd.epm.epbs.common.util;

import java.util.Collection;

import kd.epm.epbs.common.model.cache.AppTypeCache;

/**
 * 应用工具类
 */
public class AppUtils {

    private static final AppTypeCache APP_TYPE_CACHE = new AppTypeCache();

    /**
     * The numbers of the app types in epbs_apptype, read once and then served from AppTypeCache.
     */
    public static Collection<String> getAppNumsCache() {
        return APP_TYPE_CACHE.getAppNums();
    }
}
