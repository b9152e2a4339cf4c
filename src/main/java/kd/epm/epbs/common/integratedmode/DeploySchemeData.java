/*
 * A serializable bean of two strings and a StorageSchemeConfigStatusEnum, each with a plain getter
 * and setter and no checks.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * The exported deploy scheme: number, name and status.
 */
public class DeploySchemeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String number;
	private String name;
	/**
	 * Null until setStatus is called; no default status is assigned.
	 */
	private StorageSchemeConfigStatusEnum status;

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

	public StorageSchemeConfigStatusEnum getStatus() {
		return status;
	}

	public void setStatus(StorageSchemeConfigStatusEnum status) {
		this.status = status;
	}

}
