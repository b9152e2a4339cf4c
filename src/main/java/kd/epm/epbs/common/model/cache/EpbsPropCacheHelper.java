package kd.epm.epbs.common.model.cache;

import kd.epm.epbs.common.cache.factory.CacheGenFactory;

/**
 * One property cache per model and dimension in the member cache.
 */
public class EpbsPropCacheHelper {

    private static final String EPBS_PROP_CACHE = "prop.";

    public static EpbsPropCache get(long modelId, long dimensionId) {
        return CacheGenFactory.getMemberCache().getOrLoad(EPBS_PROP_CACHE + modelId + "&" + dimensionId, () -> {
            EpbsPropCache o = new EpbsPropCache();
            o.init(modelId, dimensionId);
            return o;
        });
    }
}
