/*
 * Builds the data-set beans of one model, keyed by bean id. When the model's source app counts as
 * a CM app, no query runs: one bean is created without a row and initialized with null. Otherwise
 * the dataset entity's rows whose model_id equals the model id are loaded through the cache, and
 * each row becomes one initialized bean. The protected hooks let a subclass change the filter, the
 * query or the bean type created.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.AppDatasetEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;

/**
 * description: this is data set bean factory
 */
public class EbDataSetFactory implements IBaseFactory<ModelCache, Map<Long, AbstractBizModelBean>> {

	@Override
	public Map<Long, AbstractBizModelBean> loadAndInit(ModelCache modelCache) {
		return queryBeansByModel(modelCache);
	}

	protected QFilter[] buildDataSetFilters(ModelCache modelCache) {
		return new QFilter("model_id", "=", modelCache.getModel().getId()).toArray();
	}

	protected Map<Object, DynamicObject> queryDys(ModelCache modelCache) {
		return BusinessDataServiceHelper.loadFromCache(AppDatasetEnum.BGMD.getDatasetEntity(),
				buildDataSetFilters(modelCache));
	}

	protected DataSetBean createDataSetBean(ModelCache modelCache, DynamicObject dy) {
		return new DataSetBean(modelCache);
	}

	public Map<Long, AbstractBizModelBean> queryBeansByModel(ModelCache modelCache) {
		// The CM branch returns an immutable single-entry map, so callers always get exactly one
		// bean here, whatever rows exist.
		if (AppTypeEnum.isCMApp(modelCache.getModel().getSrcAppNum())) {
			DataSetBean dataSetBean = createDataSetBean(modelCache, null);
			dataSetBean.init(null);
			return Collections.singletonMap(dataSetBean.getId(), dataSetBean);
		}
		Map<Object, DynamicObject> bizModels = queryDys(modelCache);
		// Insertion order follows the loaded map's values; a repeated bean id replaces the earlier
		// bean. The result is wrapped read-only, so callers cannot add or remove beans.
		Map<Long, AbstractBizModelBean> beanMap = new LinkedHashMap<>(bizModels.size());
		for (DynamicObject dy : bizModels.values()) {
			DataSetBean bizModelBean = createDataSetBean(modelCache, dy);
			bizModelBean.init(dy);
			beanMap.put(bizModelBean.getId(), bizModelBean);
		}
		return Collections.unmodifiableMap(beanMap);
	}

}
