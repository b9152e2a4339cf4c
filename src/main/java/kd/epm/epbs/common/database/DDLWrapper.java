/*
 * Declares the DDL operations a database flavour must supply: create table, primary key, index and
 * added field, each returning a string. Subclasses run their statements through executeCreate,
 * which passes them to one executor shared by every subclass. getTablePre derives index-name
 * prefixes from table names.
 */
package kd.epm.epbs.common.database;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * DDL组件：建表、主键、索引和加字段
 */
public abstract class DDLWrapper {

    /**
     * Static, so every DDLWrapper subclass and instance sends its statements through this one
     * executor.
     */
    private static final CUDWrapper executor = new CUDWrapperFactory();

    public abstract String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> defValMap);

    public abstract String createPk(AbsDataSource ods, String table, String field);

    public abstract String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique);

    public abstract String addField(AbsDataSource ods, String table, DynamicObject field, String defVal);

    protected void executeCreate(AbsDataSource ods, String sql) {
        executor.execute(ods, sql);
    }

    /**
     * Index name prefix: the table name upper-cased, without a leading "T_".
     */
    protected String getTablePre(String table) {
        // Locale.ROOT keeps the upper-casing the same under any default locale, such as one where
        // 'i' upper-cases to a dotted 'İ'.
        String pre = table.toUpperCase(Locale.ROOT);
        // Examples: "t_epdm_model" gives "EPDM_MODEL", "epdm_x" gives "EPDM_X", and "T_" alone
        // gives an empty prefix.
        return pre.startsWith("T_") ? pre.substring(2) : pre;
    }
}
