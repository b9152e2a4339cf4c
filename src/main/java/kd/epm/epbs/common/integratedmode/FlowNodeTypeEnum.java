/*
 * Node kinds with their serialized codes; Jackson writes getCode, so Table becomes "custom" and
 * Group becomes "groupby", not the constant names.
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum FlowNodeTypeEnum {

	Table("custom"),//表
	Join("join"),//联接
	FieldSelect("fieldselect"),//字段选取
	Filter("filter"),//筛选
	Sort("sort"),//排序
	Group("groupby"),//分组
	Calc("calc"),//计算
	WriteTarget("writetarget");//目标写入
	private String value;

	private FlowNodeTypeEnum(String v) {
		value = v;
	}

	@JsonValue
	public String getCode() {
		return value;
	}

}
