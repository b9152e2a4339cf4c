package kd.epm.epbs.common.model.cache;

import kd.epm.epbs.common.cache.model.ModelCacheHelper;

/**
 * The model cache of a model, typed as EpbsModelCache.
 */
public class EpbsModelCacheHelper {

    public static <R extends EpbsModelCache> R get(long modelId) {
        return ModelCacheHelper.get(modelId);
    }
}
