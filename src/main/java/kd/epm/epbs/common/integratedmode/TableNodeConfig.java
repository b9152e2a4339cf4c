/*
 * Source table node settings: the fields it exposes, the filters applied to it, and front-end
 * column settings kept as raw key-value maps. All three lists start null and pass straight through
 * the getters and setters.
 */
package kd.epm.epbs.common.integratedmode;

import java.util.List;
import java.util.Map;

public class TableNodeConfig implements FlowNodeConfig {

	private List<TableField> tableFields;

	private List<SolutionFilterProps> filters;

	// 字段列配置（前端）
	private List<Map<String, Object>> fieldColumnsConfig;

	public List<TableField> getTableFields() {
		return tableFields;
	}

	public void setTableFields(List<TableField> tableFields) {
		this.tableFields = tableFields;
	}

	public List<SolutionFilterProps> getFilters() {
		return filters;
	}

	public void setFilters(List<SolutionFilterProps> filters) {
		this.filters = filters;
	}

	public List<Map<String, Object>> getFieldColumnsConfig() {
		return fieldColumnsConfig;
	}

	public void setFieldColumnsConfig(List<Map<String, Object>> fieldColumnsConfig) {
		this.fieldColumnsConfig = fieldColumnsConfig;
	}

}
