package kd.epm.epbs.common.model.bean.relation;

/**
 * What a business-model field refers to, stored in the field's "type" column.
 */
public enum RelationTypeEnum {

    NOTHING("0"),
    DIMENSION("1"),
    BASEDATA("2"),
    ENUM("3");

    private final String type;

    RelationTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * An empty or unknown value means the field refers to nothing.
     */
    public static RelationTypeEnum getEnumByNum(String type) {
        for (RelationTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return NOTHING;
    }
}
