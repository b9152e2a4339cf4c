/*
 * A serializable bean of three string properties with plain getters and setters; ModelInfo extends
 * it with a model kind.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * Id, number and name of a saved design.
 */
public class BaseInfo implements Serializable {

	/**
	 * Fixed serialized-form version, which Java checks when deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String number;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
