/*
 * Codes model fields as system ("1"), dimension ("2") or metric ("3"), and getFieldTypeByValue
 * maps a stored code back to its constant, returning null for an unknown or null code.
 */
package kd.epm.epbs.common.enums;

/**
 * 建模字段类型
 */
public enum DataModelFieldTypeEnum {

    /**
     * 建模字段类型 系统字段
     */
    SYS("1"),
    /**
     *  建模字段类型 维度字段
     */
    DIM("2"),

    /**
     * 建模字段类型 度量字段
     */
    METRIC("3");


    DataModelFieldTypeEnum(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }


    public static DataModelFieldTypeEnum getFieldTypeByValue(String value) {
        for (DataModelFieldTypeEnum fieldType : values()) {
            if (fieldType.getValue().equals(value)) {
                return fieldType;
            }
        }
        return null;
    }
}
