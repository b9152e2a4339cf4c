/*
 * Enumerates the data types of a model field. Each type has a string code from "0" to "7" and a
 * multilingual description. getByCode turns a stored code back into a constant, and the two
 * predicates group the types for numeric handling and for dynamic calculation.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 字段数据类型
 */
public enum  ModelFieldDataTypeEnum {

    DIMENSION(new MultiLangEnumBridge("维度","ModelFieldDataTypeEnum_1","epm-epbs-common"),"0"),
    NUMBER(new MultiLangEnumBridge("数值","ModelFieldDataTypeEnum_2","epm-epbs-common"),"1"),
    STRING(new MultiLangEnumBridge("文本","ModelFieldDataTypeEnum_3","epm-epbs-common"),"2"),
    DATETIME(new MultiLangEnumBridge("日期","ModelFieldDataTypeEnum_4","epm-epbs-common"),"3"),
    CURRENCY(new MultiLangEnumBridge("货币","ModelFieldDataTypeEnum_5","epm-epbs-common"),"4"),
    RATIO(new MultiLangEnumBridge("比率","ModelFieldDataTypeEnum_6","epm-epbs-common"),"5"),
    ENUMTP(new MultiLangEnumBridge("枚举","ModelFieldDataTypeEnum_7","epm-epbs-common"),"6"),
    BASEDATA(new MultiLangEnumBridge("基础资料","ModelFieldDataTypeEnum_8","epm-epbs-common"),"7")
    ;

    private String code;

    private MultiLangEnumBridge desc;

    public String getCode() { return code; }

    public MultiLangEnumBridge getDesc() { return this.desc; }

    ModelFieldDataTypeEnum(MultiLangEnumBridge desc, String code) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Compares the constant's code against the argument, so a null or unknown code returns null
     * rather than throwing. For example, "5" gives RATIO and "8" gives null.
     */
    public static ModelFieldDataTypeEnum getByCode(String code) {
        for (ModelFieldDataTypeEnum temp : ModelFieldDataTypeEnum.values()) {
            if (temp.code.equals(code)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Returns a boxed Boolean that is never null. It is true only for NUMBER and CURRENCY.
     */
    public Boolean isNumberOrCurrency() {
        return ModelFieldDataTypeEnum.NUMBER == this ||
                ModelFieldDataTypeEnum.CURRENCY == this;
    }

    /**
     * 是否支持动态计算列设置指标时指定
     */
    public Boolean isSupportMetricDynamicCalc() {
        // Wider than isNumberOrCurrency: it also accepts RATIO and STRING. It rejects DIMENSION,
        // DATETIME, ENUMTP and BASEDATA.
        return ModelFieldDataTypeEnum.NUMBER == this ||
                ModelFieldDataTypeEnum.CURRENCY == this ||
                ModelFieldDataTypeEnum.RATIO == this ||
                ModelFieldDataTypeEnum.STRING == this;
    }
}
