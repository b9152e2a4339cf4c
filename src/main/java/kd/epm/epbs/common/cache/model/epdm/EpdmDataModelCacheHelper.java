/*
 * Holds one process-wide EPDM model cache under the key built from the preset EPM root catalog id,
 * and builds the filter used to read EPDM catalogs. get() looks up that key in the model cache
 * and, when absent, reads the cache class name from the EPDM app configuration. It then creates
 * the class by reflection and initialises it. invalidateModelKeyById drops the entry so the next
 * get() builds a new instance.
 */
package kd.epm.epbs.common.cache.model.epdm;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.epdm.CataLogPresetEnum;
import kd.epm.epbs.common.util.ReflectUtils;

/**
 * EPDM数据集缓存帮助类
 *
 */
public class EpdmDataModelCacheHelper<R extends EpdmModelCache> {
    public static final long EPM_ROOT_ID = CataLogPresetEnum.EPM_ROOT.getId();

    /**
     * Computed once at class load from the root id, so get() and invalidateModelKeyById address
     * the same entry.
     */
    private static final String KEY = ModelCacheHelper.getCacheKey(EPM_ROOT_ID);

    /**
     * The property bean carries EpdmModelCache's class name alongside the config key; whatever
     * class name loadProp returns must have a no-argument constructor and extend EpdmModelCache.
     * init receives null because the EPDM model bean does not read the data object.
     */
    @SuppressWarnings("unchecked")
    public static <R extends EpdmModelCache> R get() {
        return (R) CacheGenFactory.getModelCache().getOrLoad(KEY, () -> {


            AppConfigPropBean prop = new AppConfigPropBean(AppConfigPropEnum.MODEL_CACHE_CLASS.getKey(),
                                                           EpdmModelCache.class.getName());
            String clazz = ConfigurationContext.INSTANCE.loadProp(AppTypeEnum.EPDM.getAppNum(), prop);
            R o = (R) ReflectUtils.newInstance(clazz);
            o.init(null);
            return o;
        });
    }


    public static void invalidateModelKeyById() {
        ModelCacheHelper.invalidateModelKeyById(EPM_ROOT_ID);
    }

    /**
     * 生成iscx_catalog表通用过滤条件（只考虑EPDM分类，剔除外部系统分类）
     * @return 返回过滤条件
     */
    public static QFilter getIscCategoryCommonQFilter() {
        QFilter qFilter = new QFilter("source_app", "=", "epm");
        //source_app 为 epm，且为根分类或 long_number 以根分类长编码开头
        qFilter.and(new QFilter("number", "=", CataLogPresetEnum.EPM_ROOT.getNumber())
                .or("long_number", "like", CataLogPresetEnum.EPM_ROOT.getLongNumber() + "/%"));

        //需要隐藏不能显示的分类
        qFilter.and(CataLogPresetEnum.hideCatalogFilter());

        return qFilter;
    }

}
