/*
 * Loads the view rows of one model and turns each row into a ViewBean keyed by id. loadAndInit
 * passes the model cache to queryBeansByModel. That method loads epbs_struct_view rows using the
 * field list and filter from the two protected hooks, ordered by createtime. The array overload
 * then copies each row into a bean made by createViewBean. Subclasses can widen the fields, change
 * the filter or change the bean type by overriding those hooks.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.PeriodTypeEnum;
import kd.epm.epbs.common.enums.model.ViewScopeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/** 
 * 方案
 * 
 */
public class ViewFactory implements IBaseFactory<EpbsModelCache, Map<Long, ViewBean>>{


	@Override
	public Map<Long,ViewBean> loadAndInit(EpbsModelCache modelCache) {
		return queryBeansByModel(modelCache);
	}

	/**
	 * Reference properties listed here, such as dimension, parent and bizmodel, are read back in
	 * the mapping loop under an "_id" suffix, so this list and that loop must be kept in step.
	 */
	protected String getViewFields() {
		return "id,"
            + "number,"
            + "name,"
            + "dimension,"
            + "parent,"
            + "isdefault,"
            + "type,"
            + "bizmodel,"
            + "businessdomain,"
            + "isconsolidation,"
            + "entitydimension,"
            + "refentitydim,"
			+ "refentityviewgp,"
            + "startday,"
            + "startmonth,"
            + "endday,"
            + "endmonth,"
            + "periodtype";
	}

	/**
	 * The returned array is used as the whole filter, so an override replaces the model
	 * restriction rather than adding to it.
	 */
	protected QFilter[] buildViewFilters(EpbsModelCache modelCache) {
		return new QFilter[] { new QFilter("model", "=", modelCache.getModel().getId()) };
	}

	public Map<Long,ViewBean> queryBeansByModel(EpbsModelCache modelCache) {
		ModelBean modelBean = modelCache.getModel();

		// 加载数据
		DynamicObject[] dys = BusinessDataServiceHelper.load(modelBean.getMetaDataEntity("epbs_struct_view"),
				getViewFields(), buildViewFilters(modelCache), "createtime");

		return queryBeansByModel(dys);
	}

	/**
	 * Hook for the bean type; the base ignores the row, but a subclass may use it to pick or
	 * prefill a subclass bean.
	 */
	protected ViewBean createViewBean(DynamicObject dy) {
		return new ViewBean();
	}

	public Map<Long,ViewBean> queryBeansByModel(DynamicObject[] dys) {
		// The LinkedHashMap keeps the createtime order of the load; a repeated id overwrites the
		// earlier bean but keeps its original position.
		Map<Long,ViewBean> beanMap = new LinkedHashMap<>(dys.length);// 保证数据顺序
		for (DynamicObject dy : dys) {
			// viewBean
			ViewBean bean = createViewBean(dy);
			String number = dy.getString("number");
			bean.setNumber(number);
			bean.setName(dy.getLocaleString("name"));
			long id = dy.getLong("id");
			bean.setId(id);
			bean.setDimensionId(dy.getLong("dimension_id"));
			bean.setGroupId(dy.getLong("parent_id"));
			bean.setDefault(dy.getBoolean("isdefault"));
			bean.setViewScopeEnum(ViewScopeEnum.getViewScopeEnumByValue(dy.getString("type")));
			bean.setBizModelId(dy.getLong("bizmodel_id"));
			bean.setBusinessdomainId(dy.getLong("businessdomain_id"));

			bean.setConsolidation(dy.getBoolean("isconsolidation"));
			bean.setEntityDimensionId(dy.getLong("entitydimension_id"));
			//内部交易辅助数据维度
            bean.setIcRefEntityDim(dy.getLong("refentitydim_id"));
			// 内部交易辅助数据方案组
			bean.setIcRefEntityViewGp(dy.getLong("refentityviewgp_id"));

			bean.setStartDay(dy.getInt("startday"));
			bean.setStartMonth(dy.getInt("startmonth"));
			bean.setEndDay(dy.getInt("endday"));
			bean.setEndMonth(dy.getInt("endmonth"));
			bean.setPeriodTypeEnum(PeriodTypeEnum.getPeriodType(dy.getString("periodtype")));

			beanMap.put(id, bean);
		}
		// Callers get a read-only view, so the map cannot be changed after it is built.
		return Collections.unmodifiableMap(beanMap);
	}
}
