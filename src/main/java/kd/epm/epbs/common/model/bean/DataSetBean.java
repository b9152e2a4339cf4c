/*
 * Builds a data set bean from a model cache and, in init, a data set row, filling a map from
 * dimension number to BaseBizModelDim that is then frozen as unmodifiable. For CM-app models the
 * row goes unused: id 0, an empty name, the model number as cube, and every dimension in the
 * cache. Otherwise the row supplies the fields, the cube name and the datasetdim entries.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;

public class DataSetBean  extends AbstractBizModelBean<ModelCache, BaseBizModelDim> {

	public DataSetBean(ModelCache cache) {
		super();
		modelCache = cache;
	}

	
	@Override
	public DataSetBean init(DynamicObject dy){
		Map<String, BaseBizModelDim> bizModelDimMap = new HashMap<>();
		if(AppTypeEnum.isCMApp(modelCache.getModel().getSrcAppNum())){
			
			setId(0L);
			setName(new LocaleString(""));
			
			//设置cube
			setCube(modelCache.getModel().getNumber());
			
			//联动维度
			
			Collection<BaseDimensionBean> dims =  modelCache.getDimensionCollection();
			for(BaseDimensionBean d : dims){
				BaseBizModelDim dim = new BaseBizModelDim(this, d.getId());
				bizModelDimMap.put(d.getNumber(), dim);
			}
			
		}else{//非并表模型
			super.init(dy);
			setBizModelDomainId(dy.getLong("businessmodel_id"));
			setCube(getCubeNumber(getId(),getNumber()));
			//维度项
			dy.getDynamicObjectCollection("entryentity").forEach(e -> {
				BaseBizModelDim dim = new BaseBizModelDim(this, e.getLong("datasetdim.id"));
				bizModelDimMap.put( e.getString("datasetdim.number"), dim);
			});
			//科目维度
			bizModelDimMap.put(DimTypeEnum.Account.name(), new BaseBizModelDim(this, modelCache.getDimension(DimTypeEnum.Account.name()).getId()));
			
		}
		
		setBizModelDimMap(Collections.unmodifiableMap(bizModelDimMap));
		return this;
	}
	
	/**
	 * Joins the parts with no separator: number SALES and id 1001 give CUBESALES1001.
	 */
	public static String getCubeNumber(Long dataSetId, String number) {
		return "CUBE" + number + dataSetId;
	}

}
