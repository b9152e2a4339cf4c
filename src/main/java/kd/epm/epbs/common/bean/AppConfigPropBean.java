package kd.epm.epbs.common.bean;

/**
 * An app configuration property: its key and the value used when the app sets none.
 */
public class AppConfigPropBean {

    private final String key;
    private final String defaultValue;

    public AppConfigPropBean(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
