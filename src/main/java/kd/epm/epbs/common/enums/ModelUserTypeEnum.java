/*
 * Lists the two kinds of model member, user and user group, each pairing an entity type name with
 * a stored code. Lookups work from either the code or the type name, and getDesc returns a
 * localized label.
 */
package kd.epm.epbs.common.enums;

public enum ModelUserTypeEnum {
    USER("bos_user", "1"),//用户
    USERGROUP("bos_usergroup", "2"),//用户组

    ;

    private String type;
    private String val;

    ModelUserTypeEnum(String type, String val) {
        this.type = type;
        this.val = val;
    }

    public String getType() {
        return type;
    }

    public String getVal() {
        return val;
    }

    /**
     * Linear scan by code, e.g. "2" gives USERGROUP; an unknown or null code returns null, so
     * callers must check the result.
     */
    public static ModelUserTypeEnum indexOfVal(String val) {
        for (ModelUserTypeEnum value : ModelUserTypeEnum.values()) {
            if (value.val.equals(val)) {
                return value;
            }
        }
        return null;
    }

    public static ModelUserTypeEnum indexOfType(String type) {
        for (ModelUserTypeEnum value : ModelUserTypeEnum.values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }

    public MultiLangEnumBridge getDesc() {

        // The resource key is built from the code, so USER uses UserTypeEnum_1 and USERGROUP uses
        // UserTypeEnum_2.
        if (this == USER) return new MultiLangEnumBridge("用户", "UserTypeEnum_" + val, "epm-epbs-common");

        if (this == USERGROUP) return new MultiLangEnumBridge("用户组", "UserTypeEnum_" + val, "epm-epbs-common");

        return new MultiLangEnumBridge("数据角色", "ModelUserTypeEnum_1", "epm-epbs-common");
    }

}
