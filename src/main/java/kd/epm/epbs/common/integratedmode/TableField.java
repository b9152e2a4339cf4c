/*
 * A serializable bean describing a column; FieldSelectNodeConfig keeps lists of it and CalcField
 * extends it, and all four properties are unchecked strings.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * A field of a flow node's table: id, name, number and data type.
 */
public class TableField implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String number;
	/**
	 * A free-form string, not an enum, so any type name is accepted.
	 */
	private String dataType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
