/*
 * Maps model type codes "1" to "4" to multilingual descriptions. getByValue and getDesc translate
 * a stored code back to a constant or a display text, and resolveValue derives the code to store
 * from a raw type plus the extended and combination flags.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum EpicBizModelTypeEnum {

    /**
     * 多维模型
     */
    MULTI("1", new MultiLangEnumBridge("多维模型","EpicBizModelTypeEnum_1","epm-epbs-common")),
    /**
     * 关系模型
     */
    RELATION("2", new MultiLangEnumBridge("关系模型","EpicBizModelTypeEnum_2","epm-epbs-common")),
    /**
     * 拓展多维模型
     */
    EXT_MULTI("3", new MultiLangEnumBridge("拓展多维模型","EpicBizModelTypeEnum_3","epm-epbs-common")),
    /**
     * 组合模型
     */
    COMBINATION("4", new MultiLangEnumBridge("组合模型","EpicBizModelTypeEnum_4","epm-epbs-common"));

    private final String value;
    private final MultiLangEnumBridge desc;

    EpicBizModelTypeEnum(String value, MultiLangEnumBridge desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() { return value; }
    public MultiLangEnumBridge getDesc() { return desc; }

    /**
     * 根据value查找枚举
     */
    public static EpicBizModelTypeEnum getByValue(String value) {
        // Returns null for a null value instead of scanning. An unmatched code also ends in null.
        if (value == null) {
            return null;
        }
        for (EpicBizModelTypeEnum temp : EpicBizModelTypeEnum.values()) {
            if (temp.value.equals(value)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 根据模型类型和特征，解析出模型类型的value值
     * @param type 模型类型
     * @param isExtMulti 是否拓展多维模型
     * @param isUnion 是否组合模型
     * @return 模型类型value
     */
    public static String resolveValue(String type, boolean isExtMulti, boolean isUnion) {
        // The combination flag outranks everything. For example, type "2" with isUnion true yields
        // "4".
        if (isUnion) {
            return COMBINATION.value;
        }
        // Only type "1" is promoted: ("1", true) gives "3", while ("2", true) stays "2".
        if ("1".equals(type) && isExtMulti) {
            return EXT_MULTI.value;
        }
        // Returns any other type unchanged without checking it against the constants, so "9" stays
        // "9". A null type defaults to "1".
        return type != null ? type : MULTI.value;
    }

    /**
     * 根据模型类型和特征，解析出模型类型的value值（重载，用组合模型ID判断组合模型）
     * @param type 模型类型
     * @param isExtMulti 是否拓展多维模型
     * @param unionModelId 组合模型ID
     * @return 模型类型value
     */
    public static String resolveValue(String type, boolean isExtMulti, long unionModelId) {
        // Any id above zero counts as a combination model, so 0 or a negative id leaves the type
        // to the other rules.
        return resolveValue(type, isExtMulti, unionModelId > 0);
    }

    /**
     * 根据value获取描述
     */
    public static String getDesc(String value) {
        EpicBizModelTypeEnum temp = getByValue(value);
        // An unknown code such as "9" falls back to the raw code itself, and null falls back to an
        // empty string.
        return temp != null ? temp.desc.loadKDString() : (value != null ? value : "");
    }
}
