package kd.epm.epbs.common.enums.model;

/**
 * How a field's values are kept (column aggoprttype): stored, or calculated when read.
 */
public enum BizModelStorageTypeEnum {

    STORED("1"),
    DYNAMIC_CALC("2");

    private final String value;

    BizModelStorageTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * An empty or unknown value is stored.
     */
    public static BizModelStorageTypeEnum getBizModelAggoprtType(String value) {
        for (BizModelStorageTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return STORED;
    }
}
