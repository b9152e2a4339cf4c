/*
 * Names the column data types a data model field can have, matched case-insensitively by name, and
 * converts between them and other forms. toAlgoDataType maps a type onto a kd.bos.algo DataType,
 * which getFilterDataType then narrows to the few kinds used for filtering. validity checks
 * whether a value fits a type without converting it, while parseObject converts a string and
 * throws on bad input. The epdmToIscxType and iscxToEpdmType pair translate type names between two
 * naming schemes, and the two are not inverses of each other.
 */
package kd.epm.epbs.common.enums.epdm;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import kd.bos.algo.DataType;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.DateTimeUtils;
import kd.epm.epbs.common.util.OpenStyleUtil;

public enum DataModelFieldDataTypeEnum {

    VARCHAR,
    STRING,
    TEXT,
    DECIMAL,
    BIGDECIMAL,
    INTEGER,
    INT,
    LONG,
    BIGINT,
    BOOLEAN,
    DATETIME,
    TIMESTAMP,
    DOUBLE,
    FLOAT,

    BIT,
    TINYINT,
    SMALLINT,
    REAL,
    NUMERIC,
    CHAR,
    LONGVARCHAR,
    DATE,
    TIME,
    BINARY,
    VARBINARY,
    LONGVARBINARY,
    NULL,
    OTHER,
    JAVA_OBJECT,
    DISTINCT,
    STRUCT,
    ARRAY,
    BLOB,
    CLOB,
    REF,
    DATALINK,
    ROWID,
    NCHAR,
    NVARCHAR,
    LONGNVARCHAR,
    NCLOB,
    SQLXML,

    REF_CURSOR,
    TIME_WITH_TIMEZONE,
    TIMESTAMP_WITH_TIMEZONE,

    ;


    /**
     * Returns null for an unknown or null name, since equalsIgnoreCase(null) is false; get does
     * the same scan but throws instead.
     */
    public static DataModelFieldDataTypeEnum getBy(String name) {
        for (DataModelFieldDataTypeEnum type : DataModelFieldDataTypeEnum.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Use this where an unknown name is an error: it throws KDBizException with the name in the
     * message instead of returning null.
     */
    public static DataModelFieldDataTypeEnum get(String name) {
        for (DataModelFieldDataTypeEnum type : DataModelFieldDataTypeEnum.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new KDBizException("Unknown DataModelFieldDataType Error:" + name);
    }

    /**
     * An unrecognized type name makes any value invalid; otherwise the instance check decides,
     * e.g. ("int", "12") is true.
     */
    public static boolean validity(String name, Object value) {
        for (DataModelFieldDataTypeEnum type : DataModelFieldDataTypeEnum.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type.validity(value);
            }
        }
        return false;
    }

    /**
     * Collapses the many names into algo types; unlisted constants such as BINARY, ARRAY or CLOB
     * map to UnknownType, while BLOB and SQLXML map to StringType.
     */
    public DataType toAlgoDataType() {

        switch (this) {
            case DECIMAL:
            case BIGDECIMAL:
            case NUMERIC:
                return DataType.BigDecimalType;
            case FLOAT:
            case DOUBLE:
                return DataType.DoubleType;
            case BOOLEAN:
                return DataType.BooleanType;

            case BIGINT:
            case LONG:
            case ROWID:
                return DataType.LongType;

            case INTEGER:
            case INT:
            case TINYINT:
            case SMALLINT:
                return DataType.IntegerType;


            case TEXT:
            case VARCHAR:
            case STRING:
            case NCLOB:
            case NVARCHAR:
            case CHAR:
            case LONGVARCHAR:
            case LONGNVARCHAR:

            case BLOB:
            case NCHAR:
            case SQLXML:
                return DataType.StringType;

            case DATETIME:
            case DATE:
            case TIME:
            case TIME_WITH_TIMEZONE:
                return DataType.DateType;
            case TIMESTAMP_WITH_TIMEZONE:
            case TIMESTAMP:
                return DataType.TimestampType;
            case NULL:
                return DataType.NullType;

            default:
                return DataType.UnknownType;
        }
    }

    /**
     * Checks only the numeric, boolean and date families; every other type, including FLOAT,
     * DOUBLE, TIMESTAMP and the string types, accepts any value, even null. Within those families,
     * a matching Java class is accepted as is, a non-empty string is accepted if it parses, and an
     * empty string is rejected.
     */
    public boolean validity(Object value) {

        switch (this) {

            case DECIMAL:
            case BIGDECIMAL:
            case NUMERIC:
                // Only BigDecimal counts as an object here; a Double or Integer falls through to
                // false even though it is numeric.
                if (value instanceof BigDecimal) {
                    return true;
                }

                if (value instanceof String) {
                    if (StringUtils.isEmpty(String.valueOf(value))) {
                        return false;
                    }
                    try {
                        new BigDecimal(String.valueOf(value));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                break;

            case BOOLEAN:
                if (value instanceof Boolean) {
                    return true;
                }

                if (value instanceof String) {
                    if (StringUtils.isEmpty(String.valueOf(value))) {
                        return false;
                    }

                    try {
                        // The string counts as valid when D.x does not throw; its result is
                        // discarded.
                        D.x(value);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                break;


            case BIGINT:
            case LONG:
            case ROWID:
                // An Integer value is not a Long, so for these types it returns false even when
                // small.
                if (value instanceof Long) {
                    return true;
                }

                if (value instanceof String) {
                    if (StringUtils.isEmpty(String.valueOf(value))) {
                        return false;
                    }

                    try {
                        Long.parseLong(String.valueOf(value));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                break;


            case INTEGER:
            case INT:
            case TINYINT:
            case SMALLINT:
                if (value instanceof Integer) {
                    return true;
                }

                if (value instanceof String) {
                    if (StringUtils.isEmpty(String.valueOf(value))) {
                        return false;
                    }

                    try {
                        // Only int range is checked: "2147483648" fails, but "1000" passes even
                        // for TINYINT.
                        Integer.parseInt(String.valueOf(value));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                break;

            case DATETIME:
            case TIME_WITH_TIMEZONE:
            case DATE:
            case TIME:
                if (value instanceof Date) {
                    return true;
                }

                if (value instanceof String) {
                    if (StringUtils.isEmpty(String.valueOf(value))) {
                        return false;
                    }
                    return D.isDateType(String.valueOf(value));
                }
                break;
            default:
                return true;
        }
        // Reached after a numeric, boolean or date case when the value is neither that type's class nor
        // a string, including null.
        return false;
    }


    /**
     * Maps model type names to the other scheme, e.g. "Integer" to "int", "long" to "bigint",
     * "text", "boolean" or "nvarchar" to "varchar", and "bigdecimal" to "decimal"; any other name,
     * and null or empty input, comes back unchanged with its original case.
     */
    public static String epdmToIscxType(String dataType) {
        if (StringUtils.isEmpty(dataType)) {
            return dataType;
        }

        // int4
        if (dataType.equalsIgnoreCase(INTEGER.name())) {
            return "int";
        }
        // int8
        if (dataType.equalsIgnoreCase(LONG.name())) {
            return BIGINT.name().toLowerCase(Locale.ENGLISH);
        }
        // nvarchar/varchar
        if (dataType.equalsIgnoreCase(TEXT.name()) ||
                dataType.equalsIgnoreCase(BOOLEAN.name())
                || dataType.equalsIgnoreCase(NVARCHAR.name())
        ) {
            return VARCHAR.name().toLowerCase(Locale.ENGLISH);
        }

        if (dataType.equalsIgnoreCase(BIGDECIMAL.name()) ) {
            return DECIMAL.name().toLowerCase(Locale.ENGLISH);
        }
        return dataType;
    }


    /**
     * Reverse mapping that returns lower-case model names: "int" and "int4" to "integer"; "bigint"
     * and "int8" to "long"; "date", "time" and "timestamp" to "datetime"; "bit", "varbinary" and
     * "string" to "varchar"; "float", "double" and "numeric" to "decimal". Round trips can lose
     * the type, e.g. "boolean" goes out as "varchar" and comes back as "varchar".
     */
    public static String iscxToEpdmType(String dataType) {
        if (StringUtils.isEmpty(dataType)) {
            return dataType;
        }

        // int
        if (dataType.equalsIgnoreCase("int") || dataType.equalsIgnoreCase("int4")) {
            return INTEGER.name().toLowerCase(Locale.ENGLISH);
        }

        // long
        if (dataType.equalsIgnoreCase(BIGINT.name()) || dataType.equalsIgnoreCase("int8")) {
            return LONG.name().toLowerCase(Locale.ENGLISH);
        }

        // date
        if (dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("time") || dataType.equalsIgnoreCase("timestamp")) {
            return DATETIME.name().toLowerCase(Locale.ENGLISH);
        }

        // varchar
        if (dataType.equalsIgnoreCase("bit") || dataType.equalsIgnoreCase("varbinary")
                ||dataType.equalsIgnoreCase(STRING.name())) {
            return VARCHAR.name().toLowerCase(Locale.ENGLISH);
        }

        // decimal
        if (dataType.equalsIgnoreCase(FLOAT.name()) || dataType.equalsIgnoreCase(DOUBLE.name()) || dataType.equalsIgnoreCase("numeric")) {
            return DECIMAL.name().toLowerCase(Locale.ENGLISH);
        }

        return dataType;
    }

    public static DataModelFieldDataTypeEnum iscxToEpdmTypeEnum(String dataType) {
        // Null when the translated name is no constant: "int" gives INTEGER, but an unknown name
        // is passed through unchanged and then gives null.
        return getBy(iscxToEpdmType(dataType));

    }


    /**
     * Same translation, except a result of varchar becomes "nvarchar", e.g. "bit" gives
     * "nvarchar"; an input of "varchar" passes through and is converted too.
     */
    public static String iscxToEpdmTypeNvarchar(String dataType) {
        String epdmType = iscxToEpdmType(dataType);
        if (VARCHAR.name().equalsIgnoreCase(epdmType)) {
            return NVARCHAR.name().toLowerCase(Locale.ENGLISH);
        }
        return epdmType;
    }


    public static boolean isNumberType(String name) {
        DataModelFieldDataTypeEnum typeEnum = getBy(name);
        // Needed because switching on a null enum throws NullPointerException.
        if (null == typeEnum) {
            return false;
        }

        // The listed cases share the single return true; every other type falls out of the switch
        // to false.
        switch (typeEnum) {
            case DECIMAL:
            case BIGDECIMAL:
            case NUMERIC:

            case FLOAT:
            case DOUBLE:

            case BIGINT:
            case LONG:
            case ROWID:


            case INTEGER:
            case INT:
            case TINYINT:
            case SMALLINT:
                return true;
        }
        return false;
    }

    /**
     * OpenStyle 模型无需做过滤
     */
    public static DataType getFilterDataType(String dataType){

        // When OpenStyleUtil.isXKModel() is true, the result is null whatever the name.
        if (OpenStyleUtil.isXKModel()){
            return null;
        }

        DataType type = null;
        DataModelFieldDataTypeEnum fieldtype = DataModelFieldDataTypeEnum.getBy(dataType);
        if (null != fieldtype){
            type = fieldtype.toAlgoDataType();
            // The algo type is narrowed to BigDecimal, String or Date: e.g. "bigint" gives
            // LongType and then BigDecimalType, "boolean" gives StringType, and "timestamp" gives
            // DateType.
            if (type == DataType.DoubleType){
                type = DataType.BigDecimalType;
            }
            if (type == DataType.BooleanType){
                type = DataType.StringType;
            }
            if (type == DataType.TimestampType){
                type = DataType.DateType;
            }
            if(type == DataType.LongType
                    || type == DataType.IntegerType){
                type = DataType.BigDecimalType;
            }
            // UnknownType, like an unrecognized name, yields null.
            if (type == DataType.UnknownType){
                type = null;
            }
        }

        return type;
    }

    /**
     * Unlike validity, bad input throws: a non-numeric string raises NumberFormatException, and a
     * null value throws for every numeric type. FLOAT and DOUBLE are converted here even though
     * validity accepts any value for them.
     */
    public Object parseObject(String value) throws ParseException {
        switch (this) {

            case DECIMAL:
            case BIGDECIMAL:
            case NUMERIC:
                return new BigDecimal(value);
            case FLOAT:
                return Float.parseFloat(value);
            case DOUBLE:
                return Double.parseDouble(value);
            case BOOLEAN:
                return D.x(value);
            case BIGINT:
            case LONG:
            case ROWID:
                return Long.parseLong(value);
            case INTEGER:
            case INT:
            case TINYINT:
            case SMALLINT:
                return Integer.parseInt(value);
            case DATETIME:
            case DATE:
                return DateTimeUtils.parseDate(value);

            case TIME:
            case TIME_WITH_TIMEZONE:
            case TIMESTAMP_WITH_TIMEZONE:
            case TIMESTAMP:
                return D.t(value);
            case NULL:
                // NULL discards the input and always yields null.
                return null;
            default:
                // Every other type, such as VARCHAR or BLOB, returns the string unchanged.
                return value;
        }
    }
}
