package kd.epm.epbs.common.enums;

/**
 * The kind of a permission-set row (epbs_auth_set.authtype); any other value is a dimension group.
 */
public enum AuthTypeEnum {

    BIZ(1),
    REF_MODEL(2);

    private final int type;

    AuthTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
