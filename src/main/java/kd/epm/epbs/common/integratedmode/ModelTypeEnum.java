/*
 * Model kinds stored as string codes: multidimensional is "1" and relational is "0".
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ModelTypeEnum {

	Multi("1"),//多维
	Relation("0");//关系型
	private String value;
	private ModelTypeEnum(String v) {
		value = v;

	}
	
	@JsonValue
	public String getCode() {
		return value;
	}
}
