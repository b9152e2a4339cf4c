package kd.epm.epbs.common.cache.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.util.ModelUtil;
import kd.epm.epbs.common.util.ReflectUtils;

/**
 * One ModelCache per model in the model cache. The class comes from the source app's
 * configuration (MODEL_CACHE_CLASS) and is initialised with the model's epbs_model row.
 */
public class ModelCacheHelper {

    private static final String MODEL_CACHE = "model.";

    public static String getCacheKey(long modelId) {
        return MODEL_CACHE + modelId;
    }

    @SuppressWarnings("unchecked")
    public static <R extends ModelCache> R get(long modelId) {
        return (R) CacheGenFactory.getModelCache().getOrLoad(getCacheKey(modelId), () -> {
            DynamicObjectCollection rows = ModelUtil.queryEpbsModel(new QFilter("id", "=", modelId));
            if (rows == null || rows.isEmpty()) {
                throw new KDBizException(ResManager.loadKDString("模型不存在，可能已经被删除。", "ModelCacheHelper_1", "epm-epbs-common"));
            }
            DynamicObject dy = rows.get(0);
            String clazz = ConfigurationContext.INSTANCE.loadProp(dy.getString("srcappnum"), AppConfigPropEnum.MODEL_CACHE_CLASS);
            R o = (R) ReflectUtils.newInstance(clazz);
            o.init(dy);
            return o;
        });
    }

    public static BaseModelBean getModel(Long modelId) {
        return get(modelId).getModel();
    }

    /**
     * Drops the model's cache and the dimension and business-model maps kept for it.
     */
    public static void invalidateModelKeyById(long modelId) {
        CacheGenFactory.getModelCache().invalidateByKey(getCacheKey(modelId));
        CacheGenFactory.getTemporaryCache().invalidateByKeys("dimCache" + modelId, "epbs.bizmodel.temp" + modelId);
    }
}
