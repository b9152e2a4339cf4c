package kd.epm.epbs.common.bean;

/**
 * An application: localized description, app number and app id.
 */
public interface IAppType {

    String getDesc();

    String getAppNum();

    String getId();
}
