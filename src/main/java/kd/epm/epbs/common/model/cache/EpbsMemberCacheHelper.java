package kd.epm.epbs.common.model.cache;

import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.util.ReflectUtils;

/**
 * One member cache per model and dimension in the member cache; its class comes from the model
 * cache (getMemberBeanClass).
 */
public class EpbsMemberCacheHelper {

    private static final String EPBS_MEMBER_CACHE = "member.";

    public static EpbsMemberCache get(long modelId, long dimensionId) {
        return CacheGenFactory.getMemberCache().getOrLoad(EPBS_MEMBER_CACHE + modelId + "&" + dimensionId, () -> {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            DimensionBean dimension = modelCache.getDimensionById(dimensionId);
            EpbsMemberCache o = ReflectUtils.newInstance(modelCache.getMemberBeanClass(dimension));
            o.init(modelId, dimensionId);
            return o;
        });
    }

    /**
     * The shared member cache, read without a per-thread copy, as model building needs it.
     */
    public static EpbsMemberCache getCacheClearThreadOnlyForBuildModel(long modelId, Long dimensionId) {
        return get(modelId, dimensionId);
    }

}
