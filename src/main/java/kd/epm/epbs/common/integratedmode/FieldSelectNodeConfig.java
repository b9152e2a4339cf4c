/*
 * A FlowNodeConfig holding a list of TableField entries; the setter stores the list reference as
 * given, and it is null until set.
 */
package kd.epm.epbs.common.integratedmode;

import java.util.List;

/**
 * Field-select node config: the fields kept.
 */
public class FieldSelectNodeConfig implements FlowNodeConfig {

	private List<TableField> selectFields;

	public List<TableField> getSelectFields() {
		return selectFields;
	}

	public void setSelectFields(List<TableField> selectFields) {
		this.selectFields = selectFields;
	}

}
