/*
 * Sort directions that Jackson writes as "asc" and "desc"; the ascending constant is named ASV.
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum SortFieldEnum {

	ASV("asc"),// 正序
	DESC("desc");// 倒序
	private String value;

	private SortFieldEnum(String v) {
		value = v;
	}

	@JsonValue
	public String getCode() {
		return value;
	}

}
