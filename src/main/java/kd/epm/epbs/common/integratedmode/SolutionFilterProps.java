/*
 * A serializable bean of three strings; compareType and value are free text, so nothing here
 * restricts the operators or parses the value.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * One filter condition: field, compare type and value.
 */
public class SolutionFilterProps implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String compareType;
	/**
	 * Kept as a string whatever the field's type.
	 */
	private String value;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCompareType() {
		return compareType;
	}

	public void setCompareType(String compareType) {
		this.compareType = compareType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
