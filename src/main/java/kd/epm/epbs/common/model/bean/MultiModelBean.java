/*
 * Business model bean that also carries a dimension priority list, read during init from the row's
 * priority column as comma-separated numbers.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.StringUtils;

/**
 * description: this is bean of multi model.
 */
public class MultiModelBean extends BizModelBean {

	/**
	 * Stays empty when the row's priority is blank.
	 */
	private List<String> dimPriorityList = new ArrayList<>(10);

	public MultiModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType) {
		super(modelCache, bizModelType);
	}

	@Override
	public List<String> getDimPriorityList() {
		return dimPriorityList;
	}

	protected void setDimPriorityList(List<String> dimPriorityList) {
		this.dimPriorityList = dimPriorityList;
	}

	@Override
	public BizModelBean init(DynamicObject dy) {
		super.init(dy);
		//维度优先级
		String priority = dy.getString("priority");
		if (StringUtils.isNotEmpty(priority)) {
			// Only the whole string is trimmed before splitting. For example, "a, b" yields "a"
			// and " b". The list is fixed-size, so adding to it fails.
			setDimPriorityList(Arrays.asList(dy.getString("priority").trim().split(",")));
		}
		return this;
	}

}
