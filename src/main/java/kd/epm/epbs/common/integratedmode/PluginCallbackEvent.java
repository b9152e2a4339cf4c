/*
 * A serializable callback payload passed between form windows: a type string, generic data, a
 * formatted time stamp of the user's current time, and a primary key. Each constructor sets the
 * time stamp at creation; the key is an empty string unless one is passed.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

import kd.bos.servicehelper.TimeServiceHelper;

/**
 * <b>KDBOS 表单窗口间回调参数对象</b>
 */
public class PluginCallbackEvent<T> implements Serializable {

	private static final long serialVersionUID = -8198367806746356316L;

	public PluginCallbackEvent() {
		this.t = TimeServiceHelper.formatUserNow();
		this.primaryKey = "";
	}

	public PluginCallbackEvent(String type, T data) {
		this.dataType = type;
		this.data = data;
		this.t = TimeServiceHelper.formatUserNow();
		this.primaryKey = "";
	}
	public PluginCallbackEvent(String type, T data,String pk) {
		this.dataType = type;
		this.data = data;
		this.t = TimeServiceHelper.formatUserNow();
		// The given pk is stored as passed, so a null pk stays null rather than becoming "".
		this.primaryKey = pk;
	}

	public String dataType;

	public String t;

	public T data;

	public String primaryKey;
}
