/*
 * Checks metadata lookups on a PostgreSQL server and a platform route, including when cached
 * answers go stale. Also covers the KQL column-type registry, the table, route and select-list
 * helpers in ModelUtils, and the identifier and keyword checks that throw EpbsDBException. Caches
 * are cleared by hand where a table changed behind them, so the order of statements in
 * tableMetadata matters.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.FieldInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;

/**
 * Table metadata, column-type mapping and data-model SQL helpers.
 */
public class DbMetaDataUtilsTest {

    @Before
    public void context() {
        RequestContext.create();
    }

    // DB-16
    @Test
    public void tableMetadata() throws Exception {
        // No table name is passed, so link only probes the server, and t_h5m is built here.
        AbsDataSource ds = DbQueryUtils.getDataSource(DbQueryUtilsTest.link(DbQueryUtilsTest.PG, null), null);
        try (Statement st = ds.getConnection().createStatement()) {
            st.execute("DROP TABLE IF EXISTS t_h5m");
            st.execute("CREATE TABLE t_h5m (a BIGINT PRIMARY KEY, b NUMERIC(10,2) DEFAULT 5)");
        }
        // Clearing first keeps metadata cached by earlier tests from answering for the recreated
        // table.
        DbMetaDataUtils.clearAllCache();
        assertEquals(Arrays.asList("a", "b"), DbMetaDataUtils.columnList(ds, "t_h5m"));
        assertTrue(DbMetaDataUtils.columnExists(ds, "t_h5m", "b"));
        assertFalse(DbMetaDataUtils.columnExists(ds, "t_h5m", "c"));
        assertTrue(DbMetaDataUtils.tableExists(ds, "t_h5m", null, true));
        // the answer for one schema is not the answer for another
        try (Statement st = ds.getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS h21_s");
            st.execute("CREATE TABLE IF NOT EXISTS h21_s.t_h21m (a INT)");
        }
        assertTrue(DbMetaDataUtils.tableExists(ds, "t_h21m", "h21_s", true));
        assertFalse(DbMetaDataUtils.tableExists(ds, "t_h21m", "public", true));
        assertEquals(Collections.singletonList("a"), DbMetaDataUtils.getPrimaryKeys(ds, "t_h5m"));
        FieldInfo b = DbMetaDataUtils.fieldInfoList(ds, "t_h5m").get(1);
        assertEquals(10, b.getDataPrecision());
        assertEquals(2, b.getDataScale());
        // Only the leading 5 is pinned, so any text the server appends to the stored default
        // passes.
        assertTrue(String.valueOf(b.getDataDefault()).startsWith("5"));
        try (Statement st = ds.getConnection().createStatement()) {
            st.execute("ALTER TABLE t_h5m ADD COLUMN c INT");
        }
        // Column c was added after the last read, yet the count is still 2. fieldInfoList answers
        // from cache until removeCache.
        assertEquals(2, DbMetaDataUtils.fieldInfoList(ds, "t_h5m").size());
        DbMetaDataUtils.removeCache();
        assertEquals(3, DbMetaDataUtils.fieldInfoList(ds, "t_h5m").size());
        assertEquals(Arrays.asList("a", "b", "c"), DbMetaDataUtils.columnList(ds, "t_h5m"));
        try (Statement st = ds.getConnection().createStatement()) {
            st.execute("ALTER TABLE t_h5m ADD COLUMN d INT");
        }
        DbMetaDataUtils.clearAllCache();
        assertEquals(Arrays.asList("a", "b", "c", "d"), DbMetaDataUtils.columnList(ds, "t_h5m"));
        // the platform route
        DB.execute(new DBRoute("h5_meta"), "CREATE TABLE IF NOT EXISTS t_h5r (fid BIGINT PRIMARY KEY, fname VARCHAR(10))");
        SelfDataSource self = new SelfDataSource(DBTypeEnum.SELF);
        self.setDbRoute(new DBRoute("h5_meta"));
        // The column was created as fname, so this lookup passes only if the check ignores case.
        assertTrue(DbMetaDataUtils.columnExists(self, "t_h5r", "FNAME"));
        assertEquals(Collections.singletonList("fid"), DbMetaDataUtils.getPrimaryKeys(self, "t_h5r"));
    }

    // DB-17
    @Test
    public void columnTypeMapping() {
        assertEquals(DataModelFieldDataTypeEnum.BIGINT, KqlFieldMappingHelper.mapping("int8"));
        assertEquals(DataModelFieldDataTypeEnum.VARCHAR, KqlFieldMappingHelper.mapping("varchar"));
        // Unknown until registered below. After insert, lookups match in any case.
        assertNull(KqlFieldMappingHelper.mapping("h5_text"));
        assertEquals(DataModelFieldDataTypeEnum.NVARCHAR, KqlFieldMappingHelper.insert("H5_TEXT", DataModelFieldDataTypeEnum.NVARCHAR));
        assertEquals(DataModelFieldDataTypeEnum.NVARCHAR, KqlFieldMappingHelper.mapping("h5_Text"));
        // Registering the same name again with DECIMAL returns the existing NVARCHAR, so the first
        // registration is kept.
        assertEquals(DataModelFieldDataTypeEnum.NVARCHAR, KqlFieldMappingHelper.insert("h5_text", DataModelFieldDataTypeEnum.DECIMAL));
    }

    // DB-18
    @Test
    public void modelTablesAndSelectLists() {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("epdm_datamodel");
        model.set("id", 5_000_001L);
        model.set("number", "t_h5x@h5_route");
        SelfDataSource ds = new SelfDataSource(DBTypeEnum.SELF);
        // The part after @ becomes the data source's route key as a side effect, which is why the
        // route is asserted on ds.
        assertEquals("t_h5x", ModelUtils.getTableFormModel(model, ds));
        assertEquals("h5_route", ds.dbRoute().getRouteKey());
        model.set("number", "T_EPM_VOUCHER");
        // Without @, the table name is lowercased and the route key set is EPM.EPDM.
        assertEquals("t_epm_voucher", ModelUtils.getTableFormModel(model, ds));
        assertEquals("EPM.EPDM", ds.dbRoute().getRouteKey());
        model.set("details_tag", "({\"fields\":[{\"field\":\"a\",\"label\":\"2024-Q1\"},{\"field\":\"b\"},{\"field\":\"c\"}],\"sql_tag\":\"select a\"})");
        assertEquals("select a", ModelUtils.getDataModelSql(model));
        assertEquals(3, ModelUtils.getDataModelFields(model).size());
        // Field a has the label 2024-Q1, which becomes the alias f_2024_Q1. With "b" as the fourth
        // argument all three fields return with b last. With "a,b,c" only c remains.
        assertEquals("a as f_2024_Q1,c,b", ModelUtils.getSelectFields(model, "", null, "b", true));
        assertEquals("c", ModelUtils.getSelectFields(model, "", null, "a,b,c", true));
        for (String field : new String[]{"f1", "f2"}) {
            DynamicObject preset = BusinessDataServiceHelper.newDynamicObject("epdm_dm_preset");
            preset.set("field", field);
            preset.set("label", field.toUpperCase());
            preset.set("mainmodel", 5_000_001L);
            SaveServiceHelper.save(new DynamicObject[]{preset});
        }
        Map<String, Integer> fieldMap = new LinkedHashMap<>();
        fieldMap.put("f2", 1);
        fieldMap.put("SUM(x) AS s", 2);
        // f2 takes its preset label F2 as alias, and the expression that already has AS is kept as
        // given. f1 is not in the map and is left out.
        assertEquals("f2 as F2,SUM(x) AS s", ModelUtils.getSelectFields(model, "epdm", fieldMap, null, true));
        fieldMap.put("a AS x", 3);
        // a matches the entry "a AS x" and is written that way. c has no entry and is written as
        // is.
        assertEquals("a AS x,c", ModelUtils.getSelectGroupField(fieldMap, "a,c"));
    }

    // DB-19
    @Test
    public void identifiersAndKeywords() {
        ModelUtils.validityField("t_x");
        ModelUtils.validityTable("\"T_X\"");
        // The hyphen and space become underscores and the parentheses go. f_ is prefixed, and the
        // non-Latin characters stay.
        assertEquals("f_2024_Q1_万元", ModelUtils.validityASLabel("2024-Q1 (万元)"));
        // Each of these must throw: a leading digit, a hyphen, an over-long table name, or a
        // semicolon followed by DROP, separated by spaces or by a newline and tab.
        List<Runnable> refused = Arrays.asList(() -> ModelUtils.validityField("1a"), () -> ModelUtils.validityField("a-b"),
                () -> ModelUtils.validityTable("t_a_very_long_table_name_x"), () -> ModelUtils.validitySQLKeywords("a=1; drop table t"),
                () -> ModelUtils.validitySQLKeywords("a=1;\ndrop\ttable t"));
        for (Runnable check : refused) {
            try {
                check.run();
                fail();
            } catch (EpbsDBException expected) {
                assertTrue(expected.getMessage(), !expected.getMessage().isEmpty());
            }
        }
        // update_time holds update only inside an identifier, so it is accepted.
        ModelUtils.validitySQLKeywords("update_time > 0");
    }
}
