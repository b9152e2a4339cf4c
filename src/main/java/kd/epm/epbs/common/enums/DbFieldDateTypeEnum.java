/*
 * Names database column storage types by a lowercase number string and pairs each with a default
 * value: BigDecimal.ZERO for the decimal types, "0" for BOOLEAN, a single space for the text
 * types, 0 or 0L for INTEGER and LONG, and null for DATETIME.
 */
package kd.epm.epbs.common.enums;

import java.math.BigDecimal;

public enum DbFieldDateTypeEnum {
    DECIMAL("decimal", BigDecimal.ZERO),
    BIGDECIMAL("bigdecimal", BigDecimal.ZERO),
    BOOLEAN("boolean", "0"),
    TEXT("text", " "),
    VARCHAR("varchar", " "),
    NVARCHAR("nvarchar", " "),
    CHAR("char", " "),
    DATETIME("datetime", null),
    INTEGER("integer",0),
    LONG("long",0L),

    ;

    private final String number;
    private final Object defValue;

    DbFieldDateTypeEnum(String number, Object defValue) {
        this.number = number;
        this.defValue = defValue;
    }

    public String getNumber() {
        return number;
    }

    public Object getDefValue() {
        return this.defValue;
    }

    /**
     * Returns null for an unknown or null number, so callers must handle the missing case.
     */
    public static DbFieldDateTypeEnum getByNumber(String number) {
        for (DbFieldDateTypeEnum typeEnum : DbFieldDateTypeEnum.values()) {
            if (typeEnum.getNumber().equals(number)) {
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * Only DECIMAL and BIGDECIMAL count; INTEGER and LONG do not, unlike
     * BizModelErDataTypeEnum.isDigital.
     */
    public boolean isDigital() {
        return DECIMAL == this || BIGDECIMAL == this;
    }
}
