/*
 * Scans every OlapDataTypes constant once, when the class loads, and keeps the constants named
 * "bigDecimal" and "ubyte", ignoring case. Callers can then test for these types without naming
 * constants that may not exist, and each field stays null when no constant matches.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.olap.metadata.OlapDataTypes;

/**
 * 按名称查找 OlapDataTypes 枚举值，找不到时为 null
 */
public class OlapDataTypesConstant {

    public static OlapDataTypes bigDecimalEnum = null;
    public static OlapDataTypes ubyteEnum = null;

    static {
        Class<OlapDataTypes> clazz = OlapDataTypes.class;
        OlapDataTypes[] enumConstants = clazz.getEnumConstants();
        for (OlapDataTypes enumConstant : enumConstants) {
            if (enumConstant.name().equalsIgnoreCase("bigDecimal")) {
                bigDecimalEnum = enumConstant;
            }
            if (enumConstant.name().equalsIgnoreCase("ubyte")) {
                ubyteEnum = enumConstant;
            }
        }
    }

}
