package kd.epm.epbs.common.enums.model;

/**
 * The multi-dimensional role of a field: a normal dimension, an extended dimension whose members
 * live in the cube, or a measure.
 */
public enum MDDimTypeEnum {

    NORMAL("1"),
    EXDEND("2"),
    MEASURE("3");

    private final String type;

    MDDimTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * An empty or unknown value is a normal dimension.
     */
    public static MDDimTypeEnum getMDDimTypeEnum(String type) {
        for (MDDimTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return NORMAL;
    }
}
