package kd.epm.epbs.common.configuration.enums;

/**
 * App configuration properties, each with its key and the value used when the app sets none.
 */
public enum AppConfigPropEnum {

    MODEL_CACHE_CLASS("model_cache_class", "kd.epm.epbs.common.model.cache.EpbsModelCache"),
    ENUM_CACHE_CLASS("enum_cache_class", "kd.epm.epbs.common.model.cache.EpbsEnumCache");

    private final String key;
    private final String defaultValue;

    AppConfigPropEnum(String key, String defaultValue) {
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
