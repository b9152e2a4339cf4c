package kd.epm.epbs.common.enums.model;

/**
 * The storage type of a member (column storagetype).
 */
public enum MemberStorageTypeEnum {

    STORED("2"),
    DYNAMIC_CALC("5");

    private final String value;

    MemberStorageTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
