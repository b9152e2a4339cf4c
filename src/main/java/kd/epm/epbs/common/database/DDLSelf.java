/*
 * Builds and runs DDL for creating tables, primary keys, indexes and added columns, choosing SQL
 * syntax by the data source's database type: Oracle and OceanBase_Oracle get one form, every other
 * type gets a KSQL-style form. createTable and addField both get each column's type clause from
 * getKqlFieldType, so type, length, nullability and default rules live in one place. Each public
 * method hands its statement to executeCreate from DDLWrapper and returns the SQL text.
 * createIndex can also add a unique index on the system primary key column that createTable
 * appends to every table.
 */
package kd.epm.epbs.common.database;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBType;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.StringUtils;

public class DDLSelf extends DDLWrapper {


    @Override
    public String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> defValMap) {
        // The table name is checked before it is placed unquoted into the SQL, and each field name
        // is checked the same way inside the loop.
        ModelUtils.validityTable(table);
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(table).append(" (");
        int idx = 0;
        for (DynamicObject dy : fields) {
            String value = EpdmDmPresetEnum.field.getString(dy);
            ModelUtils.validityField(value);
            // A comma is written only between columns, and the endsWith check keeps it from being
            // doubled.
            if (idx > 0 && !sql.toString().endsWith(",")) {
                sql.append(",");
            }
            // Locale.ROOT keeps the uppercasing independent of the JVM's default locale.
            sql.append(value.toUpperCase(Locale.ROOT));
            // A column is required only when its flag is "Y" in any case; null or any other value
            // counts as not required.
            boolean required = "Y".equalsIgnoreCase(EpdmDmPresetEnum.required.getString(dy));
            // Defaults are looked up by the field name as stored, before uppercasing, so the map
            // keys must use that same case.
            String defVal = null != defValMap ? defValMap.get(value) : null;
            sql.append(getKqlFieldType(EpdmDmPresetEnum.datatype.getString(dy),
                    required,
                    EpdmDmPresetEnum.datalen.getInt(dy),
                    ods.getKdDBType(),
                    ods.isDefaultNull(),
                    defVal));
            idx++;

        }
        // The system primary key column is always added last, as a non-null VARCHAR(100) with a
        // blank default.
        sql.append(",").append(ods.getSYS_PK_NAME()).append(" VARCHAR(100) DEFAULT ' ' NOT NULL");
        sql.append(")");

        executeCreate(ods, sql.toString());
        return sql.toString();
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        String sql;
        if (ods.getKdDBType() == DBType.Oracle || ods.getKdDBType() == DBType.OceanBase_Oracle) {
            table = table.toUpperCase(Locale.ROOT);
            field = field.toUpperCase(Locale.ROOT);
            String pkName;
            // The "T_" prefix is dropped from the constraint name, so table "t_sales" becomes
            // "T_SALES" and gives constraint "PK_SALES".
            if (table.startsWith("T_")) {
                pkName = "PK_" + table.substring(2);
            } else {
                pkName = "PK_" + table;
            }
            sql = "ALTER TABLE " + table + " ADD CONSTRAINT " + pkName + " PRIMARY KEY(" + field + ")";
        } else {
            String pkName;
            // The prefix test runs on the table name as given, so "T_SALES" gives "PK_SALES" but
            // "t_sales" gives "PK_T_SALES"; only the constraint name is uppercased here.
            if (table.startsWith("T_")) {
                pkName = "PK_" + table.substring(2).toUpperCase(Locale.ROOT);
            } else {
                pkName = "PK_" + table.toUpperCase(Locale.ROOT);
            }
            sql = "EXEC p_AlterPK '" + pkName + "', '" + table + "', '" + field + "', '1'";
        }

        executeCreate(ods, sql);
        return sql;
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        String pre = getTablePre(table);
        // The caller's list is sorted in place by idxord, which fixes the column order of the
        // index.
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName = pre + "_" + name.toUpperCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        boolean unique = false;
        // The key-length limit uses the type from the database route, while the SQL branch below
        // uses ods.getKdDBType().
        DBType dbType = DB.getDBType(ods.dbRoute());
        // estimated index key length; columns past the database limit are left out of the index
        long indexByteLength = 0;
        boolean isFull = false;
        for (DynamicObject dy : fields) {
            indexByteLength += EpdmDmPresetEnum.datalen.getInt(dy);
            // The running total includes the current column, so the column that crosses the limit
            // is itself left out. For example, on MySQL with lengths 200, 300 and 150, the totals
            // give 1000, 2500 and 3250, so only the first two columns are indexed.
            if (dbType == DBType.MySQL && indexByteLength * 5 >= 3072
                    || ((dbType == DBType.Oracle || dbType == DBType.OceanBase_Oracle) && indexByteLength * 4 >= 6398)) {
                // isFull is never reset, so once the limit is reached every later column is
                // skipped as well.
                isFull = true;
            }

            // The unique flag is still gathered from all fields, including the ones dropped from
            // the index.
            if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                unique = true;
            }
            if (!isFull) {
                if (fieldBuilder.length() < 1) {
                    fieldBuilder.append(EpdmDmPresetEnum.field.getString(dy));
                } else {
                    fieldBuilder.append(",").append(EpdmDmPresetEnum.field.getString(dy));
                }
            }
        }
        // When no index is wanted for the fields, the column list is cleared, but the unique flag
        // is kept, so only the system-key index may still be built.
        if (!createIdxForUnique) {
            fieldBuilder = new StringBuilder();
            indexByteLength = 0;
        }
        String sql = null;
        String sysPkSql = null;
        if (ods.getKdDBType() == DBType.Oracle || ods.getKdDBType() == DBType.OceanBase_Oracle) {
            table = table.toUpperCase(Locale.ROOT);
            if (unique) {
                // The unique index on the system key column is named from the table prefix alone,
                // so it is shared by every index request on that table.
                String spk = "SPK_" + pre;
                // The index is built only when DB.exitsIndex does not report it on the route, so
                // running this again does not issue the same CREATE twice.
                if (!DB.exitsIndex(ods.dbRoute(), table, spk)) {
                    sysPkSql = "CREATE UNIQUE INDEX \"" + spk + "\"" + " ON \"" + table + "\" (\"" + ods.getSYS_PK_NAME() + "\")";
                }
            }
            if (fieldBuilder.length() > 0) {
                if (!DB.exitsIndex(ods.dbRoute(), table, idxName)) {
                    sql = "CREATE INDEX \"" + idxName + "\"" + " ON \"" + table + "\"" + " ( " + fieldBuilder + " )";
                }
            }
        } else {
            if (unique) {
                String spk = "SPK_" + pre;
                if (!DB.exitsIndex(ods.dbRoute(), table, spk)) {
                    // In this form, an IF NOT EXISTS check against KSQL_INDEXES also guards the
                    // statement when it runs, on top of the check made here.
                    sysPkSql = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_TABNAME = '" + table.toUpperCase(Locale.ROOT) + "'" + " AND KSQL_INDNAME = " + "'" + spk + "'" + ") CREATE UNIQUE INDEX "
                            + spk + " ON " + table.toUpperCase(Locale.ROOT) + " ( " + ods.getSYS_PK_NAME() + " )";
                }
            }

            if (fieldBuilder.length() > 0) {
                if (!DB.exitsIndex(ods.dbRoute(), table, idxName)) {
                    sql = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_TABNAME = '" + table.toUpperCase(Locale.ROOT) + "'" + " AND KSQL_INDNAME = " + "'" + idxName + "'" + ") CREATE INDEX "
                            + idxName + " ON " + table.toUpperCase(Locale.ROOT) + " ( " + fieldBuilder + " )";
                }
            }

        }
        // The regular index is created before the system-key index.
        if (null != sql) {
            executeCreate(ods, sql);
        }
        if (null != sysPkSql) {
            executeCreate(ods, sysPkSql);
        }
        // Only the regular index SQL is returned. It is null when the column list was cleared or
        // empty, or when the index already exists, even if the system-key index was created.
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field, String defVal) {
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        boolean required = "Y".equalsIgnoreCase(EpdmDmPresetEnum.required.getString(field));
        // The column is added through the same type mapping as createTable, so both give the same
        // column definition for the same field.
        String sql = "ALTER TABLE " + table.toUpperCase(Locale.ROOT) + " ADD (" + value.toUpperCase(Locale.ROOT)
                + " " + getKqlFieldType(EpdmDmPresetEnum.datatype.getString(field),
                required,
                EpdmDmPresetEnum.datalen.getInt(field),
                ods.getKdDBType(),
                ods.isDefaultNull(),
                defVal) + " )";
        executeCreate(ods, sql);
        return sql;
    }

    /**
     * Returns a type clause that starts with a space so it can be appended straight after a column
     * name. A null mapping from KqlFieldMappingHelper raises DDL_1003 with a localized message
     * naming the type.
     */
    private String getKqlFieldType(String type, boolean required, int len, DBType kdbType, boolean isDefaultNull, String defValue) {
        DataModelFieldDataTypeEnum dataType = KqlFieldMappingHelper.mapping(type);
        if (null == dataType) {
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003
                    , String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。",
                    "DDLSelf_1", "epm-epml-common")
                    , type));
        }
        // escape quotes so the default value stays a single SQL literal
        if (null != defValue) {
            // For example, a default of O'Neil is written as 'O''Neil'.
            defValue = defValue.replace("'", "''");
        }
        String defaultValue;
        // Numeric and boolean columns take this shared suffix: nullable when the source allows
        // null, otherwise NOT NULL with a default of 0.
        if (isDefaultNull) {
            defaultValue = "NULL";
        } else {
            defaultValue = "DEFAULT 0 NOT NULL";
        }
        String typeString = "";
        switch (dataType) {
            case LONG:
            case BIGINT:
                // On Oracle-type databases a required LONG or BIGINT field becomes LONG and an
                // optional one becomes BIGINT; other databases always get BIGINT.
                if (kdbType == DBType.Oracle || kdbType == DBType.OceanBase_Oracle) {
                    if (required) {
                        typeString = " LONG " + defaultValue;
                    } else {
                        typeString = " BIGINT " + defaultValue;
                    }
                } else {
                    typeString = " BIGINT " + defaultValue;
                }
                break;
            case TEXT:
            case NCLOB:
                // Large text and binary columns are always nullable, whatever isDefaultNull and
                // the default value are.
                typeString = " NCLOB NULL";
                break;
            case BLOB:
                typeString = " BLOB NULL";
                break;
            case BOOLEAN:
                typeString = " CHAR(1) " + defaultValue;
                break;
            case BIGDECIMAL:
                typeString = " DECIMAL(34,15) " + defaultValue;
                break;
            case DECIMAL:
                typeString = " DECIMAL(23,10) " + defaultValue;
                break;
            case INTEGER:
            case INT:
                typeString = " INT " + defaultValue;
                break;
            case VARCHAR:
                // A missing or non-positive length falls back to 50. With no default and
                // isDefaultNull false, for example, the clause is " VARCHAR(50) DEFAULT ' ' NOT
                // NULL".
                if (len < 1) {
                    len = 50;
                }
                // isDefaultNull takes priority, so a supplied default is ignored when the source
                // allows nulls.
                if (isDefaultNull) {
                    typeString = " VARCHAR(" + len + ") NULL";
                } else if (StringUtils.isEmpty(defValue)) {
                    typeString = " VARCHAR(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    typeString = " VARCHAR(" + len + ") DEFAULT '" + defValue + "' NOT NULL";
                }
                break;
            case NVARCHAR:
                if (len < 1) {
                    len = 50;
                }
                if (isDefaultNull) {
                    typeString = " NVARCHAR(" + len + ") NULL";
                } else if (StringUtils.isEmpty(defValue)) {
                    typeString = " NVARCHAR(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    typeString = " NVARCHAR(" + len + ") DEFAULT '" + defValue + "' NOT NULL";
                }
                break;
            case CHAR:
                // Fixed-length character types fall back to a length of 1 instead of 50.
                if (len < 1) {
                    len = 1;
                }
                if (isDefaultNull) {
                    typeString = " CHAR(" + len + ") NULL";
                } else if (StringUtils.isEmpty(defValue)) {
                    typeString = " CHAR(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    typeString = " CHAR(" + len + ") DEFAULT '" + defValue + "' NOT NULL";
                }
                break;
            case NCHAR:
                if (len < 1) {
                    len = 1;
                }
                if (isDefaultNull) {
                    typeString = " NCHAR(" + len + ") NULL";
                } else if (StringUtils.isEmpty(defValue)) {
                    typeString = " NCHAR(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    typeString = " NCHAR(" + len + ") DEFAULT '" + defValue + "' NOT NULL";
                }
                break;
            case DATETIME:
                // DATETIME does not look at isDefaultNull: with no default it has no nullability
                // clause, and with a default it becomes NOT NULL.
                if (StringUtils.isEmpty(defValue)) {
                    typeString = " DATETIME";
                } else {
                    typeString = " DATETIME" + " DEFAULT '" + defValue + "' NOT NULL";
                }
                break;
            // A mapped type with no case here returns an empty clause, which leaves the column
            // name without a type.
            default:
                break;
        }
        return typeString;
    }
}
