/*
 * Holds status codes for rules and rule sets: an enabled or disabled flag, a logical
 * edit-to-submit lifecycle that maps to and from JSON, and the source a rule came from.
 */
package kd.epm.epbs.common.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import kd.epm.epbs.common.RuleLogicStatusEnumDeserializer;

/**
 * @description: 规则、规则集状态枚举
 */
public enum RuleStatusEnum {

    ENABLE("1"), DISABLE("0");

    private final String status;

    public String getStatus() {
        return status;
    }

    RuleStatusEnum(String status) {
        this.status = status;
    }

    @JsonDeserialize(using = RuleLogicStatusEnumDeserializer.class)
    public enum RuleLogicStatusEnum {
        EditUnSave("0"), SaveUnSubmit("1"), Submited("2"), DisEnabled("3");
        /**
         * Jackson writes the constant as this string, e.g. Submited serializes as "2".
         */
        @JsonValue
        private final String value;

        RuleLogicStatusEnum(String status) {
            this.value = status;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown or null values fall back to SaveUnSubmit instead of null, so a bad code reads as
         * saved but not submitted.
         */
        public static RuleLogicStatusEnum getEnumFromValue(String value) {
            for (RuleLogicStatusEnum ruleLogicStatusEnum : RuleLogicStatusEnum.values()) {
                if (ruleLogicStatusEnum.value.equals(value)) {
                    return ruleLogicStatusEnum;
                }
            }
            return SaveUnSubmit;
        }

        @Override
        public String toString() {
            // Returns the code, so string concatenation yields "2" for Submited, not the constant
            // name.
            return this.value;
        }
    }

    public enum RuleSourceTypeEnum {
        MANUAL(0), TEMPLATE_FORMULA(1), IMPORT(2);

        private final int value;

        public int getValue() {
            return value;
        }

        RuleSourceTypeEnum(int value) {
            this.value = value;
        }
    }
}
