/*
 * Four layout directions; Jackson writes each one as its lowercase code through the @JsonValue
 * getter.
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum FlowNodeDirection {

	Right("right"),//右
	Left("left"),//左
	Top("top"),//上
	Bottom("bottom");//下
	private String code;

	@JsonValue
	public String getCode() {
		return code;
	}

	private FlowNodeDirection(String code) {
		this.code = code;
	}
}
