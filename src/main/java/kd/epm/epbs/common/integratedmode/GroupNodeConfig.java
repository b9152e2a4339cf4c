/*
 * Group-by node settings: groupByFields lists the grouping keys and summaryFields lists the
 * aggregated outputs. Both lists stay null until set.
 */
package kd.epm.epbs.common.integratedmode;

import java.util.List;

/**
 * Groupby分组
 */
public class GroupNodeConfig implements FlowNodeConfig {

	private List<GroupBySummaryField> summaryFields;

	private List<GroupByField> groupByFields;

	public List<GroupBySummaryField> getSummaryFields() {
		return summaryFields;
	}

	public void setSummaryFields(List<GroupBySummaryField> summaryFields) {
		this.summaryFields = summaryFields;
	}

	public List<GroupByField> getGroupByFields() {
		return groupByFields;
	}

	public void setGroupByFields(List<GroupByField> groupByFields) {
		this.groupByFields = groupByFields;
	}

}
