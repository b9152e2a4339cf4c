/*
 * Exercises the CUD wrapper against a live PostgreSQL table, and its ClickHouse and SQL Server
 * variants against mocked connections whose statements are verified instead of run. The fields
 * helper turns compact specs into the model field rows that the wrapper and DDL methods read for
 * types, lengths and keys. The row helper builds the value maps those methods write. Results are
 * read back through DbQueryUtils.select, so each assertion checks what reached the table, not only
 * the returned count.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * Inserts, updates, deletes and batches on the PostgreSQL server, and DDL on the platform route.
 */
public class CUDWrapperTest {

    private AbsDataSource ds;

    /** Model field rows: "name:TYPE[:len][:pk|unique]". */
    static DynamicObjectCollection fields(String... specs) {
        // For "fnumber:VARCHAR:20:unique" this yields datalen 20 and isunique true. For
        // "id:LONG:pk" the third part is not digits, so datalen is 0 and isprimary is true. Every
        // field is marked required, and idxord counts from 0 in spec order.
        DynamicObjectCollection fields = new DynamicObjectCollection();
        int idx = 0;
        for (String spec : specs) {
            String[] p = spec.split(":");
            DynamicObject dy = fields.addNew();
            dy.set("field", p[0]);
            dy.set("datatype", p[1]);
            dy.set("datalen", p.length > 2 && p[2].matches("\\d+") ? Integer.parseInt(p[2]) : 0);
            dy.set("isprimary", spec.endsWith(":pk"));
            dy.set("isunique", spec.endsWith(":unique"));
            dy.set("required", "Y");
            dy.set("idxord", idx++);
        }
        return fields;
    }

    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count fails on the missing value, a
        // non-String key fails the cast, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private List<Map<String, Object>> rows(String sql) {
        return DbQueryUtils.select(ds, sql, null);
    }

    @Before
    public void source() throws Exception {
        // The request context is created before the data source is opened. link drops and
        // recreates t_h5c, so every test starts from rows 1 'a' and 2 'b'.
        RequestContext.create();
        ds = DbQueryUtils.getDataSource(DbQueryUtilsTest.link(DbQueryUtilsTest.PG, "t_h5c"), null);
    }

    // DB-8
    @Test
    public void insertRows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long id = 3; id < 5005; id++) {
            rows.add(row("id", id, "name", "n" + id, "amount", "1.25"));
        }
        // Ids 3 to 5004 inclusive give 5002 rows in one call. The amount goes in as the text
        // "1.25" for a DECIMAL field.
        assertEquals(5002, CUDWrapper.factory(ds).create(ds, "t_h5c", fields("id:LONG:pk", "name:STRING", "amount:DECIMAL"), rows));
        Map<String, Object> stored = rows("SELECT name, amount, f_sys_primary FROM t_h5c WHERE id = 3").get(0);
        assertEquals("n3", stored.get("name"));
        assertEquals(1.25, ((Number) stored.get("amount")).doubleValue(), 0);
        // With a pk field declared, the generated system key is expected to contain an underscore.
        assertTrue(String.valueOf(stored.get("f_sys_primary")).contains("_"));
        // a field listed twice is one column; a FLOAT field takes a Double
        assertEquals(1, CUDWrapper.factory(ds).create(ds, "t_h5c", fields("id:LONG:pk", "name:STRING", "amount:FLOAT", "name:STRING"),
                Collections.singletonList(row("id", 6000L, "name", "m", "amount", 2.5))));
        stored = rows("SELECT name, amount FROM t_h5c WHERE id = 6000").get(0);
        assertEquals("m", stored.get("name"));
        assertEquals(2.5, ((Number) stored.get("amount")).doubleValue(), 0);
        // without pk fields the system key is the row's fid, as text
        assertEquals(1, CUDWrapper.factory(ds).create(ds, "t_h5c", fields("id:LONG", "name:STRING"),
                Collections.singletonList(row("id", 7000L, "name", "p", "fid", 7000L))));
        // The fid value is not among the declared fields, yet it still supplies the key.
        assertEquals("7000", rows("SELECT f_sys_primary FROM t_h5c WHERE id = 7000").get(0).get("f_sys_primary"));
    }

    // DB-9
    @Test
    public void updateRows() throws SQLException {
        CUDWrapper cud = CUDWrapper.factory(ds);
        DynamicObjectCollection fields = fields("id:LONG", "name:STRING", "amount:DECIMAL");
        // Only row 1 matches the where, so one row becomes "z". updateBatch, keyed on id, then
        // renames row 2 to "w".
        assertEquals(1, cud.update(ds, "t_h5c", fields, row("name", "z"), new EpdmWhere("WHERE id = ?", new Object[]{1L})));
        assertEquals(1, cud.updateBatch("id", ds, "t_h5c", Collections.singletonList(row("id", 2L, "name", "w", "f_sys_primary", "k"))));
        // Both rows change, so the amounts become 9 and 8 and the sum checked below is 17.
        assertEquals(2, cud.updateBatchByPk("id", ds, "t_h5c", fields, Arrays.asList(row("id", 1L, "amount", 9), row("id", 2L, "amount", 8))));
        assertEquals(Arrays.asList("z", "w"), Arrays.asList(rows("SELECT name FROM t_h5c ORDER BY id").stream().map(r -> r.get("name")).toArray()));
        assertEquals(17, ((Number) rows("SELECT SUM(amount) AS s FROM t_h5c").get(0).get("s")).intValue());
        // ClickHouse updates are ALTER TABLE ... UPDATE statements
        Connection conn = mock(Connection.class, RETURNS_DEEP_STUBS);
        // Overriding getConnection lets the wrapper run without a ClickHouse server. The deep-stub
        // mock returns mock statements for every call.
        AbsDataSource ck = new KDClickHouseDataSource(DBTypeEnum.KD_CLICKHOUSE) {
            @Override
            public Connection getConnection() {
                return conn;
            }
        };
        CUDWrapper.factory(ck).updateBatchByPk("id", ck, "t_h5c", fields, Collections.singletonList(row("id", 1L, "name", "q")));
        // The row holds id and name, and id is the key, so only name goes into SET and id into
        // WHERE.
        verify(conn).prepareStatement("ALTER TABLE t_h5c UPDATE name=? WHERE id=?");
    }

    // DB-10
    @Test
    public void deleteRows() {
        // The table starts with ids 1 and 2, so id > 1 removes only row 2 and one row remains.
        assertEquals(1, CUDWrapper.factory(ds).delete(ds, "t_h5c", new EpdmWhere("WHERE id > ?", new Object[]{1L})));
        assertEquals(1, rows("SELECT id FROM t_h5c").size());
    }

    // DB-11
    @Test
    public void batchesAndSelectInsert() throws SQLException {
        try (Statement st = ds.getConnection().createStatement()) {
            st.execute("DROP TABLE IF EXISTS t_h5v");
            st.execute("CREATE TABLE t_h5v (id BIGINT, _sys_ver BIGINT)");
        }
        CUDWrapper cud = CUDWrapper.factory(ds);
        cud.executeBatch(ds, Arrays.asList(new BatchEntity("INSERT INTO t_h5c (id, name) VALUES (?,?)", Arrays.asList(new Object[]{10L, "x"}, new Object[]{11L, "y"})),
                new BatchEntity("UPDATE t_h5c SET name=? WHERE id=?", Collections.singletonList(new Object[]{"u", 1L}))), "t_h5c");
        // Ordered by id, the names are: 1 updated to "u", 2 still "b", then the inserted 10 "x"
        // and 11 "y". Both batch entities ran in one call.
        assertEquals(Arrays.asList("u", "b", "x", "y"), Arrays.asList(rows("SELECT name FROM t_h5c ORDER BY id").stream().map(r -> r.get("name")).toArray()));
        // The parameters give only the id for two placeholders. The assertion below expects
        // _sys_ver to be filled with a positive value.
        cud.executeBatch(ds, Collections.singletonList(new BatchEntity("INSERT INTO t_h5v (id, _sys_ver) VALUES (?,?)", Collections.singletonList(new Object[]{1L}))), "t_h5v");
        assertTrue((Long) rows("SELECT _sys_ver FROM t_h5v").get(0).get("_sys_ver") > 0);
        // Rows 10 and 11 match id > 9 and are copied with _sys_ver 0. The row from the earlier
        // batch has a positive version, so exactly 2 rows count. The call itself is expected to
        // return false.
        assertFalse(cud.selectInsert(ds, "INSERT INTO t_h5v (id, _sys_ver) SELECT id, 0 FROM t_h5c WHERE id > ?", new Object[]{9L}));
        assertEquals(2, cud.count(ds.getConnection(), "t_h5v", new EpdmWhere("WHERE _sys_ver = ?", new Object[]{0})));
    }

    // DB-15
    @Test
    public void tablesOnThePlatformRoute() throws SQLException {
        SelfDataSource self = new SelfDataSource(DBTypeEnum.SELF);
        self.setDbRoute(new DBRoute("h5_ddl"));
        DB.execute(self.dbRoute(), "DROP TABLE IF EXISTS t_h5d");
        DDLWrapper ddl = new DDLSelf();
        DynamicObjectCollection fields = fields("fid:int8", "fnumber:VARCHAR:20:unique", "fnote:TEXT");
        Map<String, String> defaults = Collections.singletonMap("fnumber", "it's");
        String create = ddl.createTable(self, "t_h5d", fields, defaults);
        // Passing create as the message shows the whole statement on failure. The expected text
        // has the model field names uppercased, the default's apostrophe doubled, TEXT as NCLOB,
        // and f_sys_primary appended.
        assertTrue(create, create.contains("FNUMBER VARCHAR(20) DEFAULT 'it''s' NOT NULL,FNOTE NCLOB NULL,f_sys_primary VARCHAR(100)"));
        assertEquals("EXEC p_AlterPK 'PK_T_H5D', 't_h5d', 'fid', '1'", ddl.createPk(self, "t_h5d", "fid"));
        assertNotNull(ddl.createIndex(self, "t_h5d", new ArrayList<>(fields.subList(1, 2)), "idx1", true));
        // The index looked up is SPK_H5D, not the idx1 name passed to createIndex.
        assertTrue(DB.exitsIndex(self.dbRoute(), "t_h5d", "SPK_H5D"));
        ddl.addField(self, "t_h5d", fields("famount:DECIMAL").get(0), null);
        // The added column lands after f_sys_primary, and fid stays the only primary key.
        assertEquals(Arrays.asList("fid", "fnumber", "fnote", "f_sys_primary", "famount"), DB.getColumnNames(self.dbRoute(), "t_h5d"));
        assertEquals(Collections.singletonList("fid"), DB.getPrimaryKeys(self.dbRoute(), "t_h5d"));
        Connection conn = mock(Connection.class, RETURNS_DEEP_STUBS);
        SqlServerDataSource sqlServer = new SqlServerDataSource(DBTypeEnum.SQLSERVER) {
            @Override
            public Connection getConnection() {
                return conn;
            }
        };
        DDLWrapper ms = new DDLSqlServer();
        // Only fnumber and fnote are passed. The expected form uses NVARCHAR types and quoted
        // names in their given case, and adds f_sys_primary defaulting to a single space.
        String msCreate = ms.createTable(sqlServer, "t_x", new DynamicObjectCollection(null, null, fields.subList(1, 3)), Collections.singletonMap("fnumber", "It's"));
        assertEquals("CREATE TABLE \"t_x\" (\"fnumber\" NVARCHAR(20) DEFAULT 'It''s' NOT NULL,\"fnote\" NVARCHAR(MAX) NULL,\"f_sys_primary\" VARCHAR(100) DEFAULT ' ' NOT NULL)", msCreate);
        // createTable is expected both to run the statement on the connection and to return it.
        verify(conn.createStatement()).execute(msCreate);
        // The IDX1 name passed comes back lowercased with an X_ prefix.
        assertEquals("CREATE INDEX \"X_idx1\" ON \"t_x\" ( \"fnumber\" )", ms.createIndex(sqlServer, "t_x", new ArrayList<>(fields.subList(1, 2)), "IDX1", true));
        // The constraint name takes the table and the lowercased field, while the column keeps the
        // case passed in.
        assertEquals("ALTER TABLE \"t_x\" ADD CONSTRAINT \"PK_t_x_fid\" PRIMARY KEY(\"FID\")", ms.createPk(sqlServer, "t_x", "FID"));
    }
}
