package kd.epm.epbs.common.configuration.register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;

/**
 * A register built from one app configuration property (named by @ConfigRegister on the class):
 * the result per app, made by register from the app's raw config. Obtain instances through
 * PropRegisterFactory.createInstance, which fills res on the first getResult of each app.
 */
public abstract class IPropRegister<X> {

    /**
     * app number -> result
     */
    protected final Map<String, X> res = new ConcurrentHashMap<>(16);

    /**
     * Builds an app's result from its raw config value.
     */
    protected abstract X register(String appnum, AppConfigPropEnum propEnum, String config);

    public X getResult(String appnum) {
        return res.get(appnum);
    }
}
