package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * The "type" column of a business model: multi-dimensional or relation. Whether a multi model is
 * extended is a separate flag (isextmulti).
 */
public enum BizModelTypeEnum {

    MUITL("1", new MultiLangEnumBridge("多维模型", "BizModelTypeEnum_1", "epm-epbs-common")),
    RELATION("2", new MultiLangEnumBridge("关系模型", "BizModelTypeEnum_2", "epm-epbs-common"));

    private final String value;
    private final MultiLangEnumBridge name;

    BizModelTypeEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public boolean isMuitlModel() {
        return this == MUITL;
    }

    public boolean isRelationModel() {
        return this == RELATION;
    }

    /**
     * Null when the value is unknown.
     */
    public static BizModelTypeEnum getBizModelType(String value) {
        for (BizModelTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
