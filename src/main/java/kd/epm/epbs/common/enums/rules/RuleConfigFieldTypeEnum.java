/*
 * Two rule configuration field kinds, normal and virtual, each exposed through a lowercase string
 * code.
 */
package kd.epm.epbs.common.enums.rules;

/**
 * 规则配置字段类型
 *
 */
public enum RuleConfigFieldTypeEnum {
    NORMAL("normal"),

    VIRTUAL("virtual");

    private String code;

    RuleConfigFieldTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

}
