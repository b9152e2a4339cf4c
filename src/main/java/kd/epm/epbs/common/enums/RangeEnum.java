/*
 * Member range choices, each with a display name stored as a multi-language resource in project
 * epm-epbs-common under keys RangeEnum_1 to RangeEnum_15.
 */
package kd.epm.epbs.common.enums;

/**
 * 成员范围
 */
public enum RangeEnum {

    /**
     * The Chinese text is the default passed with each key; key numbers follow the declaration
     * order.
     */
    ONLY(new MultiLangEnumBridge("仅自己", "RangeEnum_1", "epm-epbs-common")),
    DIRECTSUB_EXCLUDE(new MultiLangEnumBridge("仅下级子节点", "RangeEnum_2", "epm-epbs-common")),
    DIRECTSUB(new MultiLangEnumBridge("下级子节点_含自己", "RangeEnum_3", "epm-epbs-common")),
    ALL_EXCLUDE(new MultiLangEnumBridge("所有子节点", "RangeEnum_4", "epm-epbs-common")),
    ALL(new MultiLangEnumBridge("所有子节点_含自己", "RangeEnum_5", "epm-epbs-common")),
    PEERS_EXCLUDE(new MultiLangEnumBridge("同级_不含自己", "RangeEnum_6", "epm-epbs-common")),
    PEERS(new MultiLangEnumBridge("同级", "RangeEnum_7", "epm-epbs-common")),
    ALL_DETAIL(new MultiLangEnumBridge("所有子节点_不含自己_末级", "RangeEnum_8", "epm-epbs-common")),
    ALL_DETAIL_INCLUDE(new MultiLangEnumBridge("所有子节点_包含自己_末级", "RangeEnum_9", "epm-epbs-common")),
    ALL_NOTDETAIL(new MultiLangEnumBridge("所有子节点_不含自己_非末级", "RangeEnum_10", "epm-epbs-common")),
    ALL_DETAIL_NOT_INCLUDE(new MultiLangEnumBridge("所有末级_不包含自己", "RangeEnum_11", "epm-epbs-common")),
    ALL_NOTDETAIL_INCLUDE(new MultiLangEnumBridge("所有非末级_包含自己", "RangeEnum_12", "epm-epbs-common")),
    ALL_NOTDETAIL_NOT_INCLUDE(new MultiLangEnumBridge("所有非末级_不包含自己", "RangeEnum_13", "epm-epbs-common")),
    LEVEL(new MultiLangEnumBridge("指定层级", "RangeEnum_14", "epm-epbs-common")),
    LEVEL_EXCLUDE(new MultiLangEnumBridge("指定层级，含父", "RangeEnum_15", "epm-epbs-common"));

    private final MultiLangEnumBridge name;

    RangeEnum(MultiLangEnumBridge name) {
        this.name = name;
    }

    /**
     * Resolved on every call, so the name follows the current request's language; the enum caches
     * nothing.
     */
    public String getName() {
        return name.loadKDString();
    }
}
