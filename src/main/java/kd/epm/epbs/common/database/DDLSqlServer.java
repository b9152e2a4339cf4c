/*
 * Builds and runs the SQL Server form of the same DDL: table creation, a named primary-key
 * constraint, indexes and added columns. Identifiers are written in double quotes and keep the
 * case they were given, except where a method lowercases them. Column types come from
 * getFieldType, which maps each data type to a fixed SQL Server clause, so only string columns
 * take a caller-supplied default. Every statement goes through executeCreate, and no index
 * existence is checked first.
 */
package kd.epm.epbs.common.database;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.StringUtils;

public class DDLSqlServer extends DDLWrapper {

    @Override
    public String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> defValMap) {
        ModelUtils.validityTable(table);
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE \"").append(table).append("\" (");
        int idx = 0;
        for (DynamicObject dy : fields) {
            String value = EpdmDmPresetEnum.field.getString(dy);
            ModelUtils.validityField(value);
            // A comma is written only between columns, and the endsWith check keeps it from being
            // doubled.
            if (idx > 0 && !sql.toString().endsWith(",")) {
                sql.append(",");
            }
            sql.append("\"").append(value).append("\"");

            // Defaults are looked up by the field name exactly as stored.
            String defVal = null != defValMap ? defValMap.get(value) : null;
            sql.append(
                    getFieldType(EpdmDmPresetEnum.datatype.getString(dy),
                            defVal,
                            EpdmDmPresetEnum.datalen.getInt(dy))
            );
            idx++;
        }
        // The system primary key column is always added last, as a non-null NVARCHAR-free
        // VARCHAR(100) with a blank default.
        sql.append(",").append("\"").append(ods.getSYS_PK_NAME()).append("\"").append(" VARCHAR(100) DEFAULT ' ' NOT NULL");
        sql.append(")");
        executeCreate(ods, sql.toString());
        return sql.toString();
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        // The constraint name joins the table name and the lowercased field name, so table "T_A"
        // with field "FID" gives "PK_T_A_fid".
        String sql = "ALTER TABLE \"" + table + "\" ADD CONSTRAINT \"PK_" + table + "_" + field.toLowerCase(Locale.ROOT) + "\""
                + " PRIMARY KEY(\"" + field + "\")";
        executeCreate(ods, sql);
        return sql;
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        String pre = getTablePre(table);
        // The caller's list is sorted in place by idxord. Unlike DDLSelf, there is no key-length
        // cap here, so every field is included.
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName = pre + "_" + name.toLowerCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        boolean unique = false;
        for (DynamicObject dy : fields) {
            if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                unique = true;
            }
            if (fieldBuilder.length() < 1) {
                fieldBuilder.append("\"").append(EpdmDmPresetEnum.field.getString(dy)).append("\"");
            } else {
                fieldBuilder.append(",").append("\"").append(EpdmDmPresetEnum.field.getString(dy)).append("\"");
            }
        }
        // When no index is wanted for the fields, the column list is cleared while the unique flag
        // is kept, so only the system-key index may still be built.
        if (!createIdxForUnique) {
            fieldBuilder = new StringBuilder();
        }
        String sql = null;
        String sysPkSql = null;
        if (unique) {
            String spk = "SPK_" + pre;
            // The system-key index is named UDX_SPK_ plus the table prefix and is created with
            // plain CREATE INDEX, not a unique one.
            sysPkSql = "CREATE INDEX \"UDX_" + spk + "\" ON \"" + table + "\" (\"" + ods.getSYS_PK_NAME() + "\")";
        }
        if (fieldBuilder.length() > 0) {
            sql = "CREATE INDEX \"" + idxName + "\" ON \"" + table + "\" ( " + fieldBuilder + " )";
        }
        if (null != sql) {
            executeCreate(ods, sql);
        }
        if (null != sysPkSql) {
            // The whole statement is lowercased before it runs, including the quoted table and
            // column names. The returned value covers only the regular index and is null when its
            // column list is empty.
            executeCreate(ods, sysPkSql.toLowerCase(Locale.ROOT));
        }
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field, String defVal) {
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        // Here the column name is lowercased and not quoted, and the type clause's leading space
        // separates it from the name.
        String sql = "ALTER TABLE \"" + table + "\" ADD " + value.toLowerCase(Locale.ROOT)
                + getFieldType(EpdmDmPresetEnum.datatype.getString(field),
                defVal,
                EpdmDmPresetEnum.datalen.getInt(field));
        executeCreate(ods, sql);
        return sql;
    }


    /**
     * Mapping comes straight from DataModelFieldDataTypeEnum.getBy. An unknown type raises
     * DDL_1003.
     */
    private String getFieldType(String type, String defVal, int len) {
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if (null == dataType) {
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003
                    , String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。",
                    "DDLOracle_1", "epm-epml-common")
                    , type));
        }
        // escape quotes so the default value stays a single SQL literal
        if (null != defVal) {
            defVal = defVal.replace("'", "''");
        }
        String typeString = "";
        // Numeric types are always NOT NULL with a zero default, and boolean uses '0'. Only the
        // string case below uses defVal.
        switch (dataType) {
            case LONG:
                typeString = " BIGINT DEFAULT 0 NOT NULL";
                break;
            case TEXT:
                typeString = " NVARCHAR(MAX) NULL";
                break;
            case BOOLEAN:
                typeString = " CHAR(1) DEFAULT '0' NOT NULL";
                break;
            case BIGDECIMAL:
                typeString = " DECIMAL(34,15) DEFAULT 0 NOT NULL";
                break;
            case DECIMAL:
                typeString = " DECIMAL(23,10) DEFAULT 0 NOT NULL";
                break;
            case INTEGER:
            case INT:
                typeString = " INT DEFAULT 0 NOT NULL";
                break;
            case VARCHAR:
            // VARCHAR and NVARCHAR both become NVARCHAR. A missing length falls back to 50, and an
            // empty default becomes a single blank.
            case NVARCHAR:
                if (len < 1) {
                    len = 50;
                }
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " NVARCHAR(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    typeString = " NVARCHAR(" + len + ") DEFAULT '" + defVal + "' NOT NULL";
                }
                break;
            case DATETIME:
                // DATETIME has no default or nullability clause.
                typeString = " datetime2(3)";
                break;
            // Types with no case here, such as BIGINT, NCLOB, BLOB, CHAR and NCHAR, which DDLSelf
            // handles, give an empty clause.
            default:
                break;
        }
        return typeString;
    }
}
