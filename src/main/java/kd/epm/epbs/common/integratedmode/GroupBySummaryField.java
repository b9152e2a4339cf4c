/*
 * A summary output field of a group-by: a TableField plus the summary types to apply and the id of
 * the source field they are computed from.
 */
package kd.epm.epbs.common.integratedmode;

import java.util.List;

/**
 * Groupby分组 汇总字段
 * 
 */
public class GroupBySummaryField extends TableField {

	private List<GroupBySummaryTypeEnum> summaryType;

	private String fromFieldId;

	public List<GroupBySummaryTypeEnum> getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(List<GroupBySummaryTypeEnum> summaryType) {
		this.summaryType = summaryType;
	}

	public String getFromFieldId() {
		return fromFieldId;
	}

	public void setFromFieldId(String fromFieldId) {
		this.fromFieldId = fromFieldId;
	}

	
}
