/*
 * Enumerates the creation types of a business model. Each type pairs a multilingual label with a
 * string code, "1" through "5" in declaration order.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum BizModelCreateTypeEnum {

    ADDDMIN(new MultiLangEnumBridge("新增维度","BizModelCreateTypeEnum_1","epm-epbs-common"),"1"),
    SELECTDIM(new MultiLangEnumBridge("选入维度","BizModelCreateTypeEnum_2","epm-epbs-common"),"2"),
    BUSINESSDIM(new MultiLangEnumBridge("业务模型维度","BizModelCreateTypeEnum_3","epm-epbs-common"),"3"),
    CONSOLIDATION(new MultiLangEnumBridge("合并抵销创建","BizModelCreateTypeEnum_4","epm-epbs-common"),"4"),
    NEW_FIELD(new MultiLangEnumBridge("选择字段","BizModelCreateTypeEnum_5","epm-epbs-common"),"5")
    ;
    private final MultiLangEnumBridge name;
    /**
     * Stored code, compared as a string. The enum offers no reverse lookup from code to constant.
     */
    private final String value;

    public MultiLangEnumBridge getName() {
        return name;
    }
    BizModelCreateTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
