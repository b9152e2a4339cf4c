package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 枚举数据类型
 */
public enum EnumManDataTypeEnum {

    // 默认（按货币）
    DEFAULT(new MultiLangEnumBridge("默认", "EnumManDataTypeEnum_1", "epm-epbs-common")),
    CURRENCY(new MultiLangEnumBridge("货币", "EnumManDataTypeEnum_2", "epm-epbs-common")),
    UNCURRENCY(new MultiLangEnumBridge("非货币", "EnumManDataTypeEnum_3", "epm-epbs-common")),
    DATETP(new MultiLangEnumBridge("日期", "EnumManDataTypeEnum_4", "epm-epbs-common")),
    PROPORTION(new MultiLangEnumBridge("比例", "EnumManDataTypeEnum_5", "epm-epbs-common")),
    TEXT(new MultiLangEnumBridge("文本", "EnumManDataTypeEnum_6", "epm-epbs-common"));

    /**
     * The stored datatype index of each constant, e.g. "3" for text.
     */
    private static final String[] INDEXES = {"0", "1", "2", "4", "5", "3"};

    private final MultiLangEnumBridge desc;

    EnumManDataTypeEnum(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    /**
     * The constant stored under the datatype index; null when the index is unknown.
     */
    public static EnumManDataTypeEnum getDataTypeEnumByIndex(String index) {
        for (EnumManDataTypeEnum e : values()) {
            if (INDEXES[e.ordinal()].equals(index)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same as getDataTypeEnumByIndex: both read the stored datatype column.
     */
    public static EnumManDataTypeEnum valueOfBy(String index) {
        return getDataTypeEnumByIndex(index);
    }
}
