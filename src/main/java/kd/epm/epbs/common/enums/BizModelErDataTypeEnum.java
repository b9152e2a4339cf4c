/*
 * Maps business-model field data types, identified by string codes such as "1" or "1004", to a
 * multilingual label and a database storage type from DbFieldDateTypeEnum, and from there to
 * default values and OLAP data types. Lookups by code, by storage-type number or by
 * EnumManDataTypeEnum fall back to STRING when nothing matches, while the boolean checks return
 * false instead. Every decimal test goes through the storage type, so NUMBER, CURRENCY and RATIO
 * behave alike there, and getRealDbFieldDateTypeEnum reports all three as BIGDECIMAL.
 */
package kd.epm.epbs.common.enums;

import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.model.bean.OlapDataTypesConstant;

public enum BizModelErDataTypeEnum {
    /**
     * NUMBER, CURRENCY and RATIO all use DECIMAL storage and differ only by code and label, so
     * checks that must tell them apart compare constants, not storage types.
     */
    NUMBER(new MultiLangEnumBridge("数值", "BizModelErTypeEnum_8", "epm-epbs-common"), "1", DbFieldDateTypeEnum.DECIMAL),
    STRING(new MultiLangEnumBridge("文本", "BizModelErTypeEnum_2", "epm-epbs-common"), "2", DbFieldDateTypeEnum.VARCHAR),
    NVARCHAR(new MultiLangEnumBridge("中文文本", "BizModelErTypeEnum_7", "epm-epbs-common"), "8", DbFieldDateTypeEnum.NVARCHAR),
    DATETIME(new MultiLangEnumBridge("日期", "BizModelErTypeEnum_3", "epm-epbs-common"), "3", DbFieldDateTypeEnum.DATETIME),
    CURRENCY(new MultiLangEnumBridge("货币", "BizModelErTypeEnum_6", "epm-epbs-common"), "4", DbFieldDateTypeEnum.DECIMAL),
    RATIO(new MultiLangEnumBridge("比率", "BizModelErDataTypeEnum_1", "epm-epbs-common"), "5", DbFieldDateTypeEnum.DECIMAL),
    ENUMTP(new MultiLangEnumBridge("枚举", "BizModelErTypeEnum_9", "epm-epbs-common"), "6", DbFieldDateTypeEnum.VARCHAR),
    INTEGER(new MultiLangEnumBridge("整数", "BizModelErTypeEnum_4", "epm-epbs-common"), "1004", DbFieldDateTypeEnum.INTEGER),
    LONG(new MultiLangEnumBridge("长整数","BizModelErTypeEnum_5" , "epm-epbs-common"), "1005",DbFieldDateTypeEnum.LONG);


    //数据类型
    private final String code;
    // 数据存储类型
    private final DbFieldDateTypeEnum dbFieldDateTypeEnum;

    private final MultiLangEnumBridge desc;

    public String getCode() {
        return code;
    }

    public DbFieldDateTypeEnum getDbFieldDateTypeEnum() {
        return dbFieldDateTypeEnum;
    }

    public String getDbFieldDateTypeNumber() {
        return dbFieldDateTypeEnum.getNumber();
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    /**
     * Delegates to the storage type, so DATETIME yields null, decimal types BigDecimal.ZERO and
     * VARCHAR or NVARCHAR types a single space.
     */
    public Object getDefValue() {
        return getDbFieldDateTypeEnum().getDefValue();
    }

    BizModelErDataTypeEnum(MultiLangEnumBridge desc, String code, DbFieldDateTypeEnum dbFieldDateTypeEnum) {
        this.code = code;
        this.dbFieldDateTypeEnum = dbFieldDateTypeEnum;
        this.desc = desc;
    }

    /**
     * Linear scan on the code; an unknown or null code returns STRING rather than null, e.g. "7"
     * gives STRING.
     */
    public static BizModelErDataTypeEnum getBizModelErTypeEnum(String code) {
        for (BizModelErDataTypeEnum typeEnum : BizModelErDataTypeEnum.values()) {
            if (typeEnum.getCode().equals(code)) {
                return typeEnum;
            }
        }
        return STRING;
    }

    /**
     * RATIO is skipped, so with the current constants only "1" (NUMBER) and "4" (CURRENCY) return
     * true, the same result as isNumberOrCurrency(String).
     */
    public static Boolean isDecimalNoRatio(String code) {
        for (BizModelErDataTypeEnum typeEnum : BizModelErDataTypeEnum.values()) {
            if (typeEnum != RATIO && typeEnum.getCode().equals(code) && typeEnum.getDbFieldDateTypeEnum() == DbFieldDateTypeEnum.DECIMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Includes RATIO, so "1", "4" and "5" return true; any other code, including null, returns
     * false.
     */
    public static Boolean isDecimal(String code) {
        for (BizModelErDataTypeEnum typeEnum : BizModelErDataTypeEnum.values()) {
            if (typeEnum.getDbFieldDateTypeEnum() == DbFieldDateTypeEnum.DECIMAL && typeEnum.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public Boolean isDecimal() {
        return this.dbFieldDateTypeEnum == DbFieldDateTypeEnum.DECIMAL;
    }

    public static Boolean isNumberOrCurrency(String dateType) {
        return NUMBER.getCode().equals(dateType) || CURRENCY.getCode().equals(dateType);
    }

    public Boolean isNumberOrCurrency() {
        return NUMBER == this || CURRENCY == this;
    }

    /**
     * DEFAULT is treated like CURRENCY; any unlisted value, including null, falls through to
     * STRING.
     */
    public static BizModelErDataTypeEnum getByDataTypeEnum(EnumManDataTypeEnum enumManDataTypeEnum) {
        if (enumManDataTypeEnum == EnumManDataTypeEnum.DEFAULT || enumManDataTypeEnum == EnumManDataTypeEnum.CURRENCY) {
            return CURRENCY;
        } else if (enumManDataTypeEnum == EnumManDataTypeEnum.UNCURRENCY) {
            return NUMBER;
        } else if (enumManDataTypeEnum == EnumManDataTypeEnum.DATETP) {
            return DATETIME;
        } else if (enumManDataTypeEnum == EnumManDataTypeEnum.PROPORTION) {
            return RATIO;
        } else {
            return STRING;
        }

    }

    /**
     * 是否为数值类型
     */
    public boolean isDigital() {
        // Broader than isDecimal: INTEGER and LONG count too, while DATETIME, NVARCHAR, STRING and
        // ENUMTP do not.
        return NUMBER == this || CURRENCY == this || RATIO == this || INTEGER == this || LONG == this;
    }

    /**
     * 是否为日期类型
     */
    public boolean isDate() {
        return DATETIME == this;
    }

    /**
     * NVARCHAR is not counted as a string here even though it stores text.
     */
    public boolean isString() {
        return STRING == this || ENUMTP == this;
    }

    /**
     * Matches on the storage number, and the first constant in declaration order wins, so
     * "decimal" gives NUMBER (never CURRENCY or RATIO), "varchar" gives STRING and "long" gives
     * LONG.
     */
    public static BizModelErDataTypeEnum getByDbFieldDateTypeEnum(String dbFieldDateTypeEnum) {
        for (BizModelErDataTypeEnum bizModelErDataTypeEnum : BizModelErDataTypeEnum.values()) {
            if (bizModelErDataTypeEnum.getDbFieldDateTypeNumber().equals(dbFieldDateTypeEnum)) {
                return bizModelErDataTypeEnum;
            }
        }
        // No constant stores BIGDECIMAL, so "bigdecimal" is caught after the loop and mapped to
        // NUMBER; anything else, including null, ends as STRING.
        if ("bigdecimal".equals(dbFieldDateTypeEnum)) {
            return NUMBER;
        }
        return STRING;
    }

    /**
     * Decimal-backed types report BIGDECIMAL; all others return their declared storage type
     * unchanged.
     */
    public DbFieldDateTypeEnum getRealDbFieldDateTypeEnum() {
        if (isDecimal())
            return DbFieldDateTypeEnum.BIGDECIMAL;
        return this.getDbFieldDateTypeEnum();
    }

    /**
     * DATETIME is exposed to OLAP as a string and all three decimal types as bigDecimalEnum;
     * NVARCHAR has no branch and reaches the final string return.
     */
    public OlapDataTypes getOlapDataType() {
        if (this == NUMBER) {
            return OlapDataTypesConstant.bigDecimalEnum;
        } else if (this == STRING) {
            return OlapDataTypes.string;
        } else if (this == DATETIME) {
            return OlapDataTypes.string;
        } else if (this == CURRENCY) {
            return OlapDataTypesConstant.bigDecimalEnum;
        } else if (this == RATIO) {
            return OlapDataTypesConstant.bigDecimalEnum;
        } else if (this == ENUMTP) {
            return OlapDataTypes.string;
        } else if (this == INTEGER) {
            return OlapDataTypes.int32;
        } else if (this == LONG) {
            return OlapDataTypes.int64;
        }
        return OlapDataTypes.string;
    }
}
