package kd.epm.epbs.common.enums.model;

/**
 * Where a business model came from (column modelsource).
 */
public enum BizModelSourceEnum {

    CUSTOM("1"),
    PRESET("2");

    private final String value;

    BizModelSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null when the value is empty or unknown.
     */
    public static BizModelSourceEnum getBizModelSourceEnum(String value) {
        for (BizModelSourceEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
