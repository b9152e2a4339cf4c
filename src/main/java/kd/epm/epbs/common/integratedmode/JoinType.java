/*
 * Four join kinds; Jackson writes each one as its lowercase code, such as "inner".
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonValue;

public enum JoinType {

	Left("left"),//左联接
	Right("right"),//右联接
	Inner("inner"),//内联接
	Outer("outer");//外联接

	private JoinType(String v) {
		value = v;
	}

	private String value;

	@JsonValue
	public String getCode() {
		return value;
	}
}
