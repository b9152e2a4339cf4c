/*
 * Wraps a set of algo Field objects as row metadata that can be looked up by position or,
 * case-insensitively, by name or alias. The constructor rebuilds every field with a data type
 * resolved through getDataTypeByName. It records both the lower-cased name and the lower-cased
 * alias of each field in one index map, which the getField and getFieldIndex lookups read. The
 * methods to and form convert between this class and the platform RowMeta, and form passes the
 * fields through the same constructor.
 */
package kd.epm.epbs.common.database;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;

public class RowMetaPlus implements Serializable {
    private static final long serialVersionUID = -3482884151225986183L;


    private final Field[] fields;

    protected Map<String, Integer> indexes;

    /**
     * Rejects null or empty input with DS_1004. When two fields share a lower-cased name or alias,
     * the later field's position overwrites the earlier one in indexes.
     */
    public RowMetaPlus(Field... fields) {
        if (null == fields || fields.length == 0) {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, "Field entities with empty values are not permitted.");
        }
        this.fields = new Field[fields.length];
        this.indexes = new HashMap<>(fields.length);
        // The type is re-resolved from the incoming type's name plus the suffix "Type": if that
        // name is "Long" it becomes "LongType", which maps to DataType.LongType, and any
        // unrecognised name gives UnknownType.
        for (int f = 0; f < fields.length; f++) {
            //传入的field数据类型与实际类型不同
            //这里做一下转换
            this.fields[f] = new Field(
                    fields[f].getName(),
                    fields[f].getAlias(),
                    getDataTypeByName(fields[f].getDataType().getName() + "Type"),
                    true
            );
            // Each field is reachable under its lower-cased name and, once the alias passes the
            // null check, under its lower-cased alias too.
            this.indexes.put(fields[f].getName().toLowerCase(Locale.ROOT), f);
            if (null == fields[f].getAlias()) {
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, String.format("Field[%s] entities with empty Alias values are not permitted.", f));
            }
            this.indexes.put(fields[f].getAlias().toLowerCase(Locale.ROOT), f);
        }
    }

    public RowMeta to() {
        return new RowMeta(this.fields);
    }

    public static RowMetaPlus form(RowMeta rowMeta) {
        return new RowMetaPlus(rowMeta.getFields());
    }

    /**
     * Matching is case-insensitive because the name is upper-cased first, so "stringtype" gives
     * StringType; null, empty or unlisted names all yield UnknownType.
     */
    public static DataType getDataTypeByName(String name) {
        if (StringUtils.isEmpty(name)) {
            return DataType.UnknownType;
        }
        name = name.toUpperCase(Locale.ROOT);
        switch (name) {
            case "BOOLEANTYPE":
                return DataType.BooleanType;
            case "STRINGTYPE":
                return DataType.StringType;
            case "INTEGERTYPE":
                return DataType.IntegerType;
            case "LONGTYPE":
                return DataType.LongType;
            case "DOUBLETYPE":
                return DataType.DoubleType;
            case "BIGDECIMALTYPE":
                return DataType.BigDecimalType;
            case "DATETYPE":
                return DataType.DateType;
            case "TIMESTAMPTYPE":
                return DataType.TimestampType;
            case "NULLTYPE":
                return DataType.NullType;
            case "ANYTYPE":
                return DataType.AnyType;
            default:
                return DataType.UnknownType;
        }
    }


    public int getFieldCount() {
        return this.fields.length;
    }

    /**
     * Returns the internal array itself, so changes to its elements affect this metadata.
     */
    public Field[] getFields() {
        return this.fields;
    }

    public Field getField(int index) {
        return this.fields[index];
    }

    public Field getField(String nameOrAlias) {
        return getField(nameOrAlias, true);
    }

    /**
     * Returns null instead of throwing when throwException is false and the name or alias is not
     * indexed.
     */
    public Field getField(String nameOrAlias, boolean throwException) {
        int index = getFieldIndex(nameOrAlias, throwException);
        return index > -1 ? this.fields[index] : null;
    }

    public int getFieldIndex(String nameOrAlias) {
        if (null == nameOrAlias) {
            throw AlgoException.create("Argument field name is null");
        }
        return getFieldIndex(nameOrAlias, true);
    }

    /**
     * Looks up the lower-cased key, so "AMOUNT" and "amount" resolve to the same index; a miss
     * either throws AlgoException or returns -1.
     */
    public int getFieldIndex(String nameOrAlias, boolean throwException) {
        Integer fieldIndex = this.indexes.get(nameOrAlias.toLowerCase(Locale.ROOT));
        if (null == fieldIndex) {
            if (throwException) {
                throw AlgoException.create("field %s not found.", nameOrAlias);
            }
            return -1;
        }
        return fieldIndex;
    }

    public String getFieldName(int index) {
        return this.fields[index].getName();
    }


    public String getFieldAlias(int index) {
        return this.fields[index].getAlias();
    }

    public DataType getFieldDataType(int index) {
        return this.fields[index].getDataType();
    }
}
