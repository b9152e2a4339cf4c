package kd.epm.epbs.common.configuration.factory;

import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;

/**
 * Reads an app's configuration properties. An app sets a property through the setting
 * "epbs.config.&lt;appNum&gt;.&lt;key&gt;"; without it the property's default applies.
 */
public enum ConfigurationContext {

    INSTANCE;

    private static final String SETTING_PREFIX = "epbs.config.";

    public String loadProp(String appNum, AppConfigPropEnum prop) {
        return loadProp(appNum, new AppConfigPropBean(prop.getKey(), prop.getDefaultValue()));
    }

    public String loadProp(String appNum, AppConfigPropBean prop) {
        String value = System.getProperty(SETTING_PREFIX + appNum + "." + prop.getKey());
        if (value == null || value.trim().isEmpty()) {
            return prop.getDefaultValue();
        }
        return value.trim();
    }
}
