/*
 * Holds one enum item's EnumBean for a model and answers lookups of its values by number, by id
 * and by parent. init must run before any lookup, since it is the only place enumBean is set. It
 * loads the bean through the enum factory of ModelProxyFactory. getModelProxyFactory is the hook a
 * subclass can override to supply another factory.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalLong;

import kd.epm.epbs.common.model.bean.EnumBean;
import kd.epm.epbs.common.model.bean.EnumFactory;
import kd.epm.epbs.common.model.bean.EnumValueBean;
import kd.epm.epbs.common.model.bean.ModelProxyFactory;

/**
 * this is enum cache
 * shared by threads
 */
public class EpbsEnumCache {
	private long modelId;
	private long itemId;
	
	private EnumBean enumBean;
	
	protected void init(long modelId, long itemId) {
		this.modelId = modelId;
		this.itemId = itemId;
		
		this.enumBean = ((EnumFactory) getModelProxyFactory().getEnumFactory()).queryBeanMap(modelId, itemId);
	}
	
	protected ModelProxyFactory getModelProxyFactory() {
		return ModelProxyFactory.getInstance();
	}
	
	public EnumValueBean getEnumValue(String number) {
		return this.enumBean.getEnumValueBeanMap().get(number);
	}

	public EnumValueBean getEnumValue(Long id) {
		return this.enumBean.getEnumValueBeanByIdMap().get(id);
	}

	/**
	 * Ids with no matching value are skipped, so the result may be shorter than ids but keeps
	 * their order.
	 */
	public List<EnumValueBean> getEnumValues(List<Long> ids) {
		List<EnumValueBean>  enums = new ArrayList<>(ids.size());
		for(Long id : ids) {
			EnumValueBean member = getEnumValue(id);
			if(member!=null) {
				enums.add(member);
			}
		}
		return enums;
	}

	public EnumBean getEnum() {
		return enumBean;
	}
	
	public Long getMaxDseqWithParentNumber(String parentNumber) {
		// Takes the largest seq among values whose parent number equals parentNumber, or 0 when
		// there are none; for example, seqs 3 and 7 give 7. A value with a null parent number
		// throws NullPointerException.
		OptionalLong maxDseqOptional = enumBean.getEnumValueBeanMap().values().stream().filter(bean -> bean.getParentNumber().equals(parentNumber)).mapToLong(EnumValueBean::getSeq).max();
		return maxDseqOptional.isPresent() ? maxDseqOptional.getAsLong() : 0L;
	}

	/**
	 * 取所有下级
	 * @param enumValId
	 * @return 包含自己
	 */
	public List<EnumValueBean> getAllChildIncludeSelf(Long enumValId){
		// Works depth-first and pre-order, adding each node before its subtree: A with children B
		// (which has child C) and D gives A, B, C, D. An unknown id leaves member null, and
		// getChildren then throws.
		EnumValueBean member = getEnumValue(enumValId);
		List<EnumValueBean> result = new ArrayList<>(32);
		result.add(member);
		List<EnumValueBean> directChildren = member.getChildren();
		if (directChildren == null || directChildren.isEmpty()){
			return result;
		}
		for (EnumValueBean child : directChildren){
			// Each child is looked up again by id, so a child missing from the id map fails the
			// same way.
			List<EnumValueBean> childAllChildren = getAllChildIncludeSelf(child.getId());
			result.addAll(childAllChildren);
		}
		return result;
	}
	
	public long getModelId() {
		return this.modelId;
	}
	
	public long getItemId()
	{
		return this.itemId;
	}

}
