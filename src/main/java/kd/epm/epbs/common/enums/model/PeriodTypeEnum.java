package kd.epm.epbs.common.enums.model;

/**
 * The period kind of a view (column periodtype).
 */
public enum PeriodTypeEnum {

    YEAR("1"),
    HALF_YEAR("2"),
    QUARTER("3"),
    MONTH("4");

    private final String value;

    PeriodTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null when the value is empty or unknown.
     */
    public static PeriodTypeEnum getPeriodType(String value) {
        for (PeriodTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
