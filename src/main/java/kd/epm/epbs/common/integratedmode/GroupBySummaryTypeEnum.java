/*
 * Group-by aggregate kinds, each with a lowercase code.
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum GroupBySummaryTypeEnum {

	Sum("sum"),//求和
	Count("count"),//计数
	Max("max"),//最大值
	Min("min"),//最小值
	Avg("avg");//平均值
	private String value;

	private GroupBySummaryTypeEnum(String v) {
		value = v;
	}

	/**
	 * Jackson serializes a constant as this code, e.g. Avg as "avg".
	 */
	@JsonValue
	public String getCode() {
		return value;
	}

}
