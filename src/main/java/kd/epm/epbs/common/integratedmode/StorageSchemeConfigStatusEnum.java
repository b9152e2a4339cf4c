/*
 * Enable status as string codes: A (enabled) is "3" and D (disabled) is "2".
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum StorageSchemeConfigStatusEnum {
	A("3"),//启用
	D("2");//禁用
	private String value;

	private StorageSchemeConfigStatusEnum(String v) {
		value = v;

	}
	
	@JsonValue
	public String getCode() {
		return value;
	}
}
