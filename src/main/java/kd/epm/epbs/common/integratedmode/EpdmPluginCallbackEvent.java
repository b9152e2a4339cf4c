/*
 * Adds no state of its own; each constructor forwards to PluginCallbackEvent, so the time stamp
 * and primary key are filled in there.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * <b>KDBOS 表单窗口间回调参数对象</b>
 */
public class EpdmPluginCallbackEvent<T> extends PluginCallbackEvent<T> implements Serializable{

    private static final long serialVersionUID = 1L;

    public EpdmPluginCallbackEvent(){

	}
    public EpdmPluginCallbackEvent(String type, T data){
    	super(type,data);
	}
    public EpdmPluginCallbackEvent(String type, T data,String pk){
    	super(type,data,pk);
	}

}
