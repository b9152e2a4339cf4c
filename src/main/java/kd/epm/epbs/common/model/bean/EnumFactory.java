/*
 * Builds one enum item bean from the model's epbs_enum_item and epbs_enum_val entities.
 * queryBeanMap resolves the model cache and loads the item row by id. It then loads that item's
 * values, sorted by level then dseq, and copies each value row into a value bean. The values are
 * indexed three ways, by number, by id and by name, and parent and child links are set between
 * them. The protected create and query hooks let a subclass swap bean types, fields or filters
 * without changing the assembly steps.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/**
 * description: this is enum bean factory
 */
public class EnumFactory implements IBaseFactory<EnumFactory.EnumFactoryParam, EnumBean> {

	/**
	 * Immutable pair of model id and enum item id that loadAndInit needs to locate one item.
	 */
	public static class EnumFactoryParam {
		private final long modelId;
		private final long itemId;

		public EnumFactoryParam(long modelId, long itemId) {
			this.modelId = modelId;
			this.itemId = itemId;
		}

		public long getModelId() {
			return modelId;
		}

		public long getItemId() {
			return itemId;
		}
	}

	@Override
	public EnumBean loadAndInit(EnumFactoryParam param) {
		return queryBeanMap(param.getModelId(), param.getItemId());
	}

	public DynamicObjectCollection getEnumNumberAndNameList(Long modelId) {
		// Returns only id and number for every enum item of the model; the entity name comes from
		// that model's cache.
		return QueryServiceHelper.query(EpbsModelCacheHelper.get(modelId).getMetaDataEntity("epbs_enum_item"),
				"id,number", new QFilter("model_id", "=", modelId).toArray());
	}

	protected String getEnumValueFields() {
		// parent and enumitemid must stay in this list, since queryBeanMap reads both as
		// referenced objects and takes their id and number.
		return "id,number,name,datatype,parent,level,dseq,isleaf,enable,longnumber,model,enumitemid";
	}

	protected QFilter[] buildEnumValueFilters(long itemId) {
		return new QFilter[] { new QFilter("enumitemid", "=", itemId) };
	}

	public DynamicObject[] queryEnumValues(EpbsModelCache modelCache, long itemId) {
		// Rows come back sorted by level, then dseq, and this order is kept in all three maps
		// built from them.
		return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_enum_val"), getEnumValueFields(),
				buildEnumValueFilters(itemId), "level,dseq");
	}

	public DynamicObject queryEnumBean(EpbsModelCache modelCache, long itemId) {
		// Loads the whole item row by primary key, so queryBeanMap can read fields not listed in
		// getEnumValueFields, such as isonlyleaf, isallowmulti and selecttype.
		return BusinessDataServiceHelper.loadSingleFromCache(itemId, modelCache.getMetaDataEntity("epbs_enum_item"));
	}

	protected EnumBean createEnumBean(DynamicObject dy) {
		return new EnumBean();
	}

	protected EnumValueBean createEnumValueBean(DynamicObject dy) {
		return new EnumValueBean();
	}

	public EnumBean queryBeanMap(long modelId, long itemId) {
		EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
		DynamicObject dynamicObject = queryEnumBean(modelCache, itemId);
		EnumBean enumBean = createEnumBean(dynamicObject);
		enumBean.setId(dynamicObject.getLong("id"));
		enumBean.setNumber(dynamicObject.getString("number"));
		enumBean.setName(dynamicObject.getLocaleString("name"));
		enumBean.setAllowDetail(dynamicObject.getBoolean("isonlyleaf"));
		enumBean.setAllowMult(dynamicObject.getBoolean("isallowmulti"));
		enumBean.setDataType(EnumManDataTypeEnum.getDataTypeEnumByIndex(dynamicObject.getString("datatype")));
		enumBean.setSelectType(dynamicObject.getString("selecttype"));

		DynamicObject[] vals = queryEnumValues(modelCache, itemId);
		// The list is sized one above the row count, so filling it never grows the backing array.
		List<EnumValueBean> enumValueBeanList = new ArrayList<>(vals.length + 1);
		for (DynamicObject dynamicObjectValue : vals) {
			EnumValueBean enumValueBean = createEnumValueBean(dynamicObjectValue);
			enumValueBean.setId(dynamicObjectValue.getLong("id"));
			enumValueBean.setNumber(dynamicObjectValue.getString("number"));
			enumValueBean.setName(dynamicObjectValue.getLocaleString("name"));
			enumValueBean.setDataType(
					EnumManDataTypeEnum.getDataTypeEnumByIndex(dynamicObjectValue.getString("datatype")));
			enumValueBean.setEnable(dynamicObjectValue.getBoolean("enable"));
			enumValueBean.setLeaf(dynamicObjectValue.getBoolean("isleaf"));
			enumValueBean.setLevel(dynamicObjectValue.getInt("level"));
			enumValueBean.setLongNumber(dynamicObjectValue.getString("longnumber"));

			// The item reference can be empty; the bean's item id is then left unset.
			DynamicObject enumitemid = (DynamicObject) dynamicObjectValue.get("enumitemid");
			if (enumitemid != null) {
				enumValueBean.setEnumItemId(enumitemid.getLong("id"));
			}

			DynamicObject parentDy = (DynamicObject) dynamicObjectValue.get("parent");
			if (parentDy != null) {
				enumValueBean.setParentId(parentDy.getLong("id"));
				enumValueBean.setParentNumber(parentDy.getString("number"));
			} else {
				// A root value gets parent id 0 and an empty parent number. This is also why the
				// tree step below finds no parent for roots, unless a value actually has id 0.
				enumValueBean.setParentId(0L);
				enumValueBean.setParentNumber("");
			}
			enumValueBean.setSeq(dynamicObjectValue.getLong("dseq"));

			enumValueBeanList.add(enumValueBean);
		}
		// 枚举值纬度Map number
		Map<String, EnumValueBean> enumValueBeanMap = new LinkedHashMap<>(enumValueBeanList.size());
		for (EnumValueBean enumValueBean : enumValueBeanList) {
			enumValueBeanMap.put(enumValueBean.getNumber(), enumValueBean);
		}
		enumBean.setEnumValueBeanMap(enumValueBeanMap);
		// 枚举值纬度Map id
		Map<Long, EnumValueBean> enumValueBeanMapById = new LinkedHashMap<>(enumValueBeanList.size());
		for (EnumValueBean enumValueBean : enumValueBeanList) {
			enumValueBeanMapById.put(enumValueBean.getId(), enumValueBean);
		}
		enumBean.setEnumValueBeanByIdMap(enumValueBeanMapById);

		// 构建树关系 map遍历
		for (EnumValueBean bean : enumValueBeanMapById.values()) {
			EnumValueBean parent = enumValueBeanMapById.get(bean.getParentId());
			if (parent != null) {
				bean.setParent(parent);
				parent.addChildren(bean);
			}
		}

		// 枚举值纬度Map name
		Map<String, EnumValueBean> enumValueBeanMapByName = new LinkedHashMap<>(enumValueBeanList.size());
		for (EnumValueBean enumValueBean : enumValueBeanList) {
			enumValueBeanMapByName.put(enumValueBean.getNameString(), enumValueBean);
		}
		enumBean.setEnumValueBeanByNameMap(enumValueBeanMapByName);

		return enumBean;
	}

}
