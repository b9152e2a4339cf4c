/*
 * Keeps one DimTypeCache in the common cache under a fixed key, building and initialising it on
 * first use. invalidate drops that key, so the next get reloads from the database.
 */
package kd.epm.epbs.common.model.cache;

import kd.epm.epbs.common.cache.factory.CacheGenFactory;

public class DimTypeCacheHelper {

    private static final String DIMTYPE_CACHE = "epbs.dimtype";

    public static DimTypeCache get() {
        return CacheGenFactory.getCommonCache().getOrLoad(DIMTYPE_CACHE, () -> {
            DimTypeCache cache = new DimTypeCache();
            cache.init();
            return cache;
        });
    }

    public static void invalidate() {
        CacheGenFactory.getCommonCache().invalidateByKey(DIMTYPE_CACHE);
    }
}
