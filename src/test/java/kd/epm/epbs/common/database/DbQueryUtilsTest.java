/*
 * Opens data sources against PostgreSQL and MariaDB servers found through system properties. It
 * then checks DbQueryUtils's query, count, paging, metadata and row-reading helpers on the
 * results. link rebuilds a two-row table and returns the configuration map that getDataSource
 * reads, skipping the test when the server cannot be reached. Oracle, SQL Server and ClickHouse
 * are covered by comparing generated SQL or through mocked connections. Platform route cases build
 * tables with DB directly and read them back through the same helpers.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * Data sources and queries against the PostgreSQL and MariaDB servers that .ci/dbs.sh starts
 * (settings epbs.test.pg.* and epbs.test.mysql.*), and against the platform route.
 */
public class DbQueryUtilsTest {

    /**
     * These names are also the number in the configuration map and the middle segment of the
     * epbs.test property names.
     */
    static final String PG = "pg";
    static final String MYSQL = "mysql";
    private static final String ROUTE = "h5_self";

    /** A data link for the server behind epbs.test.&lt;db&gt;.url; the test is skipped when it is down. */
    static Map<String, Object> link(String db, String table) throws Exception {
        String url = System.getProperty("epbs.test." + db + ".url", PG.equals(db)
                ? "jdbc:postgresql://127.0.0.1:5432/epbs_test" : "jdbc:mariadb://127.0.0.1:3306/epbs_test");
        String user = System.getProperty("epbs.test." + db + ".user", "epbs");
        String password = System.getProperty("epbs.test." + db + ".password", "epbs");
        // The connection is opened even when no table is asked for, so an unreachable server is
        // detected here.
        try (Connection conn = DriverManager.getConnection(url, user, password); Statement st = conn.createStatement()) {
            if (null != table) {
                st.execute("DROP TABLE IF EXISTS " + table);
                // f_sys_primary is left NULL in both seeded rows, and amount holds 1.50 and 2.00.
                st.execute("CREATE TABLE " + table + " (id BIGINT PRIMARY KEY, name VARCHAR(20), amount NUMERIC(10,2), f_sys_primary VARCHAR(100))");
                st.execute("INSERT INTO " + table + " (id, name, amount) VALUES (1, 'a', 1.50), (2, 'b', 2.00)");
            }
        } catch (java.sql.SQLException e) {
            // assumeNoException throws, so a down server marks the test skipped and nothing below
            // runs.
            Assume.assumeNoException("database server unreachable: " + url, e);
        }
        // Host, port and database are taken from the URL, and a URL of any other shape fails the
        // test.
        Matcher m = Pattern.compile("jdbc:\\w+://([^:/]+):(\\d+)/([^?;]+).*").matcher(url);
        assertTrue(m.matches());
        Map<String, Object> cfg = new HashMap<>();
        cfg.put("number", db);
        // Any name other than pg is typed as MySQL, which also covers the MariaDB server.
        cfg.put("database_type", PG.equals(db) ? "PostgreSQL" : "MySQL");
        cfg.put("server_ip", m.group(1));
        cfg.put("server_port", m.group(2));
        cfg.put("sql_database", m.group(3));
        cfg.put("username", user);
        cfg.put("password", password);
        return cfg;
    }

    @Before
    public void context() {
        RequestContext.create();
    }

    @AfterClass
    public static void drop() {
        // Removes the route URL set in openDataSources so it does not reach other test classes in
        // the same JVM.
        System.clearProperty(DB.URL_PROPERTY + "h5_pg");
    }

    // DB-1
    @Test
    public void openDataSources() throws Exception {
        Map<String, Object> cfg = link(PG, null);
        AbsDataSource ds = DbQueryUtils.getDataSource(cfg, null);
        assertTrue(ds instanceof PGDataSource);
        assertFalse(ds.getConnection().isClosed());
        // The same open connection object comes back on each call.
        assertTrue(ds.getConnection() == ds.getConnection());
        cfg.put("password", "wrong");
        try {
            DbQueryUtils.getDataSource(cfg, null);
            fail();
        } catch (EPDMQueryException expected) {
            // The error carries the link's number, pg.
            assertTrue(expected.getMessage().contains("pg"));
        }
        Map<String, Object> sqlServer = new HashMap<>();
        sqlServer.put("server_ip", "db.example");
        sqlServer.put("server_port", 1433);
        sqlServer.put("sql_database", "fin");
        assertEquals("jdbc:sqlserver://db.example:1433; DatabaseName=fin", new SqlServerDataSource(DBTypeEnum.SQLSERVER).getURL(sqlServer));
        // the platform route takes its type from the route's configuration
        System.setProperty(DB.URL_PROPERTY + "h5_pg", "jdbc:postgresql://" + cfg.get("server_ip") + ":" + cfg.get("server_port") + "/" + cfg.get("sql_database"));
        Map<String, Object> self = new HashMap<>();
        self.put("database_type", "self");
        // The second argument names the route. The type comes from the URL property set just
        // above, not from the map.
        AbsDataSource selfDs = DbQueryUtils.getDataSource(self, "h5_pg");
        assertEquals(DBType.PostgreSQL, ((SelfDataSource) selfDs).getKdDBType());
    }

    // DB-2
    @Test
    public void selectRows() throws Exception {
        IDataSource ds = DbQueryUtils.getDataSource(link(PG, "t_h5q"), null);
        List<Map<String, Object>> rows = DbQueryUtils.select(ds, "SELECT ID, Name FROM t_h5q WHERE id > ? ORDER BY id", new Object[]{0});
        // Keys come back lowercase even though the query writes ID and Name, and BIGINT arrives as
        // Long.
        assertEquals(Arrays.asList(1L, "a", 2L, "b"), Arrays.asList(rows.get(0).get("id"), rows.get(0).get("name"), rows.get(1).get("id"), rows.get(1).get("name")));
        List<Object> seen = new ArrayList<>();
        // With a row callback, each row goes to the callback in order and the returned list stays
        // empty.
        assertTrue(DbQueryUtils.select(ds, "SELECT name FROM t_h5q ORDER BY id", null, row -> seen.add(row.get("name"))).isEmpty());
        assertEquals(Arrays.asList("a", "b"), seen);
        try {
            DbQueryUtils.select(ds, "DELETE FROM t_h5q", null);
            fail();
        } catch (EpbsDBException expected) {
            // Non-SELECT text is refused, and the message names SELECT.
            assertTrue(expected.getMessage().contains("SELECT"));
        }
        // a keyword followed by a newline or tab is refused too
        try {
            DbQueryUtils.select(ds, "SELECT id FROM t_h5q;\nUPDATE\tt_h5q SET name = name", null);
            fail();
        } catch (EpbsDBException expected) {
            assertTrue(expected.getMessage().contains("UPDATE"));
        }
    }

    // DB-3
    @Test
    public void selectDataSet() throws Exception {
        IDataSource ds = DbQueryUtils.getDataSource(link(PG, "t_h5q"), null);
        Connection conn = ds.getConnection();
        DataSet set = DbQueryUtils.selectDataSet(ds, "SELECT id, amount FROM t_h5q ORDER BY id", null, null);
        // NUMERIC comes back as BigDecimalType in the row meta.
        assertEquals(DataType.BigDecimalType, set.getRowMeta().getFields()[1].getDataType());
        List<Object> ids = new ArrayList<>();
        for (Row row : set) {
            ids.add(row.get("id"));
        }
        assertEquals(Arrays.asList(1L, 2L), ids);
        set.close();
        // Closing the data set closes the connection the data source handed out, so conn is closed
        // afterwards.
        assertTrue(conn.isClosed());
        try (DataSet biz = DbQueryUtils.queryBizResultDataSet(ds, "SELECT name FROM t_h5q WHERE id = ?", new Object[]{2L})) {
            assertTrue(biz.hasNext());
            assertEquals("b", biz.next().getString("name"));
        }
        // a query that fails closes its connection
        conn = ds.getConnection();
        try {
            DbQueryUtils.selectDataSet(ds, "SELECT nope FROM t_h5q", null, null);
            fail();
        } catch (EpbsDBException expected) {
            assertTrue(conn.isClosed());
        }
        conn = ds.getConnection();
        try {
            DbQueryUtils.queryBizResultDataSet(ds, "SELECT nope FROM t_h5q WHERE id = ?", new Object[]{2L});
            fail();
        } catch (EpbsDBException expected) {
            assertTrue(conn.isClosed());
        }
        // with params, the statement prepared is the one that closing the data set closes
        Connection fakeConn = mock(Connection.class, RETURNS_DEEP_STUBS);
        PreparedStatement first = mock(PreparedStatement.class, RETURNS_DEEP_STUBS);
        // The first prepareStatement call returns first and later calls return another mock. The
        // verify below passes only if the statement closed is the one prepared first.
        when(fakeConn.prepareStatement(anyString())).thenReturn(first, mock(PreparedStatement.class, RETURNS_DEEP_STUBS));
        IDataSource fake = mock(IDataSource.class);
        when(fake.getType()).thenReturn(DBTypeEnum.POSTGRESQL);
        when(fake.getConnection()).thenReturn(fakeConn);
        DbQueryUtils.queryBizResultDataSet(fake, "SELECT name FROM t_h5q WHERE id = ?", new Object[]{2L}).close();
        verify(first).close();
    }

    // DB-4
    @Test
    public void countAndEmptiness() throws Exception {
        IDataSource ds = DbQueryUtils.getDataSource(link(PG, "t_h5q"), null);
        assertEquals(2, DbQueryUtils.count(ds, "SELECT COUNT(1) FROM t_h5q WHERE id < ?", new Object[]{10}));
        assertEquals(1, DbQueryUtils.doCount(ds, "SELECT COUNT(1) FROM t_h5q WHERE id = 1", null));
        // isEmpty gives 0 when no row matches id 9 and 1 when rows exist, also with a null where.
        assertEquals(0, DbQueryUtils.isEmpty(ds, "t_h5q", new EpdmWhere("WHERE id = ?", new Object[]{9})));
        assertEquals(1, DbQueryUtils.isEmpty(ds, "t_h5q", null));
        IDataSource mysql = DbQueryUtils.getDataSource(link(MYSQL, "t_h5q"), null);
        assertEquals(1, DbQueryUtils.isEmpty(mysql, "t_h5q", new EpdmWhere("WHERE id = ?", new Object[]{2})));
        // a count without caching sees a new row; a cached count is kept per data source
        try (Statement st = ds.getConnection().createStatement()) {
            // A third row is added before any cached count, so every count after this sees id 3.
            st.execute("INSERT INTO t_h5q (id, name) VALUES (3, 'c')");
        }
        assertEquals(3, DbQueryUtils.count(ds, "SELECT COUNT(1) FROM t_h5q WHERE id < ?", new Object[]{10}));
        DB.execute(new DBRoute("h21_ca"), "CREATE TABLE t_h21c (fid BIGINT)");
        DB.execute(new DBRoute("h21_cb"), "CREATE TABLE t_h21c (fid BIGINT)");
        DB.execute(new DBRoute("h21_cb"), "INSERT INTO t_h21c VALUES (1), (2)");
        // Two routes hold a table of the same name, with 0 and 2 rows.
        assertEquals(0, DbQueryUtils.count(DbQueryUtils.getDataSource(null, "h21_ca"), "SELECT COUNT(1) FROM t_h21c", null));
        assertEquals(2, DbQueryUtils.count(DbQueryUtils.getDataSource(null, "h21_cb"), "SELECT COUNT(1) FROM t_h21c", null));
        // With caching on, the cached result for one route is not returned for the other.
        assertEquals(0, DbQueryUtils.count(DbQueryUtils.getDataSource(null, "h21_ca"), "SELECT COUNT(1) FROM t_h21c", null, true));
        assertEquals(2, DbQueryUtils.count(DbQueryUtils.getDataSource(null, "h21_cb"), "SELECT COUNT(1) FROM t_h21c", null, true));
        assertEquals(3, DbQueryUtils.count(ds, "SELECT COUNT(1) FROM t_h5q", null, true));
        // The same SQL text gives 3 on PostgreSQL and 2 on MariaDB, whose t_h5q still has its two
        // seeded rows.
        assertEquals(2, DbQueryUtils.count(mysql, "SELECT COUNT(1) FROM t_h5q", null, true));
    }

    // DB-5
    @Test
    public void dialectSql() throws Exception {
        IDataSource pg = DbQueryUtils.getDataSource(link(PG, "t_h5q"), null);
        // Page size 1 at page 2 skips one row, so the page holds id 2. The uppercase table name
        // still resolves.
        String sql = DbQueryUtils.buildSelectSQl(pg, "T_H5Q", "id", null, null, "ORDER BY id", 1, 2, "");
        assertTrue(sql, sql.endsWith("LIMIT 1 OFFSET 1"));
        assertEquals(2L, DbQueryUtils.select(pg, sql, null).get(0).get("id"));
        // an empty group counts the rows, not the one result row of an aggregate
        assertEquals(2, DbQueryUtils.count(pg, DbQueryUtils.buildCountSQl(pg, "t_h5q", "*", "WHERE amount > 0", ""), null));
        IDataSource mysql = DbQueryUtils.getDataSource(link(MYSQL, "t_h5q"), null);
        sql = DbQueryUtils.buildSelectSQl(mysql, "t_h5q", "id", null, null, "ORDER BY id", 1, 2, "");
        // MariaDB writes offset then size: LIMIT 1,1.
        assertTrue(sql, sql.endsWith("LIMIT 1,1"));
        assertEquals(2L, DbQueryUtils.select(mysql, sql, null).get(0).get("id"));
        sql = DbQueryUtils.buildSelectSQl(new OrcDataSource(DBTypeEnum.ORACLE), "t_x", "a", "WHERE b=1", null, "ORDER BY a", 5000, 3, "");
        // Page 3 of 5000 rows spans (3-1)*5000+1 = 10001 to 3*5000 = 15000. The table name is
        // quoted and uppercased.
        assertEquals("SELECT * FROM (SELECT e.*, ROWNUM AS FF_ORA_RM FROM (SELECT a FROM \"T_X\" WHERE b=1  ORDER BY a) e ) WHERE FF_ORA_RM BETWEEN 10001 AND 15000", sql);
        sql = DbQueryUtils.buildSelectSQl(new SqlServerDataSource(DBTypeEnum.SQLSERVER), "T_X", "a", null, null, "ORDER BY a", 10, 1, "");
        // Page 1 starts at offset 0.
        assertTrue(sql, sql.endsWith("ORDER BY a OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY"));
        sql = DbQueryUtils.buildSelectSQl(new SelfDataSource(DBTypeEnum.SELF), "T_X", "a", null, null, "", 10, 2, "");
        // Page 2 of size 10 makes both numbers 10, and the table name is lowercased.
        assertTrue(sql, sql.startsWith("SELECT TOP 10,10 a FROM t_x"));
        // Each further part is joined to the result so far through a separator concat, nesting one
        // level per part.
        assertEquals("concat(concat(a, concat('-', b)), concat('-', c))", DbQueryUtils.buildConcatExpr(new String[]{"a", "b", "c"}, "-"));
        assertEquals("\"T_X\"", DbQueryUtils.addQuotesAndUpperCase("t_x"));
        // Returns the text after the where keyword, leading space included.
        assertEquals(" a=1", DbQueryUtils.getWhere("select * from t where a=1", false));
        assertEquals("t_epm_voucher", DbQueryUtils.lowTable("T_EPM_VOUCHER"));
        assertEquals(" FINAL ", DbQueryUtils.getCKFinal(true));
    }

    // DB-6
    @Test
    public void sysPrimaryOnInsert() throws Exception {
        DBRoute route = new DBRoute(ROUTE);
        DB.execute(route, "DROP TABLE IF EXISTS t_h5s");
        DB.execute(route, "CREATE TABLE t_h5s (fid BIGINT, fname VARCHAR(20), f_sys_primary VARCHAR(100))");
        List<Object[]> params = new ArrayList<>(Collections.singletonList(new Object[]{7L, "x"}));
        // The column and a placeholder are appended, and the fid value 7 fills the third
        // parameter. A two-element array cannot hold a third value, so the method must store a new
        // array in the list, which therefore has to be mutable.
        String sql = DbQueryUtils.insertSqlAddSysPrimaryField(ROUTE, "t_h5s", "INSERT INTO t_h5s (fid,fname) VALUES (?,?)", params, null);
        assertEquals("INSERT INTO t_h5s (fid,fname,f_sys_primary) VALUES (?,?,?)", sql);
        assertEquals(7L, params.get(0)[2]);
        DB.executeBatch(route, sql, params);
        params = new ArrayList<>(Collections.singletonList(new Object[]{8L, "y"}));
        // With FNAME in the set, the key is no longer the fid but two hex parts joined by an
        // underscore.
        DbQueryUtils.insertSqlAddSysPrimaryField(ROUTE, "t_h5s", "INSERT INTO t_h5s (fid,fname) VALUES (?,?)", params, new HashSet<>(Arrays.asList("FNAME")));
        assertTrue(String.valueOf(params.get(0)[2]).matches("[0-9a-f]+_[0-9a-f]+"));
        // Reuses the SQL from the first call, since both inserts name the same columns.
        DB.executeBatch(route, sql, params);
        // Keys are stored as text: "7" for the first row and the generated key for the second.
        assertEquals(Arrays.asList("7", params.get(0)[2]), DB.query(route, "SELECT f_sys_primary FROM t_h5s ORDER BY fid", null, rs -> {
            List<Object> keys = new ArrayList<>();
            while (rs.next()) {
                keys.add(rs.getString(1));
            }
            return keys;
        }));
        assertEquals("f_sys_primary", DbQueryUtils.getSysPrimary(DbQueryUtils.getDataSource(link(PG, "t_h5q"), null), "t_h5q"));
    }

    // DB-7
    @Test
    public void replacingMergeTree() throws Exception {
        Connection conn = mock(Connection.class, RETURNS_DEEP_STUBS);
        // Deep stubs let the whole chain be stubbed in one line. The two getString answers come in
        // order, and Mockito repeats the last on later calls.
        when(conn.prepareStatement(anyString()).executeQuery().next()).thenReturn(true);
        when(conn.prepareStatement(anyString()).executeQuery().getString(1))
                .thenReturn("CREATE TABLE db.t (a String, _sys_ver UInt64) ENGINE = ReplacingMergeTree(_sys_ver) ORDER BY a")
                .thenReturn("CREATE TABLE db.t (a String) ENGINE = MergeTree ORDER BY a");
        assertTrue(DbQueryUtils.isReplacingMergeTree(conn, "t"));
        assertFalse(DbQueryUtils.isReplacingMergeTree(conn, "t"));
        IDataSource ck = mock(IDataSource.class);
        when(ck.getType()).thenReturn(DBTypeEnum.KD_CLICKHOUSE);
        when(ck.getConnection()).thenReturn(conn);
        // The stub now answers with the plain MergeTree DDL, so the result is false.
        assertFalse(DbMetaDataUtils.isReplacingMergeTree(ck, "t_h5_ck", true));
    }

    // DB-12
    @Test
    public void rowsAndClose() throws Exception {
        AbsDataSource ds = DbQueryUtils.getDataSource(link(PG, "t_h5q"), null);
        try (Statement st = ds.getConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT id AS ID, name, amount FROM t_h5q WHERE id = 1")) {
            assertTrue(rs.next());
            // Keys are lowercase labels, so the ID alias is read as id.
            Map<String, Object> row = DbQueryUtils.getRow(rs);
            assertEquals(1L, row.get("id"));
            assertEquals("a", row.get("name"));
            assertEquals(1.5, ((java.math.BigDecimal) row.get("amount")).doubleValue(), 0);
            // Values are indexed from 0 in select order, so index 1 is name.
            assertEquals("a", DbQueryUtils.getRowObjects(rs)[1]);
        }
        assertEquals(Collections.singletonList("id"), DbQueryUtils.getPrimaryKeys(ds, "t_h5q"));
        DbQueryUtils.close(null, ds.getConnection(), null);
        // This only requires that the data source still hands out a usable connection after close.
        assertTrue(ds.getConnection().isValid(5));
    }

    // DB-13
    @Test
    public void resultSetAsDataSet() throws Exception {
        Connection conn = DbQueryUtils.getDataSource(link(PG, "t_h5q"), null).getConnection();
        Statement st = conn.createStatement();
        Map<String, String> names = new HashMap<>();
        // Renames the name column to fname in the data set's row meta.
        names.put("name", "fname");
        EpdmDataSet set = new EpdmDataSet(conn, st.executeQuery("SELECT id, name FROM t_h5q ORDER BY id"), st, names);
        assertEquals(DataType.LongType, set.getRowMeta().getFields()[0].getDataType());
        assertEquals(DataType.StringType, set.getRowMeta().getFields()[1].getDataType());
        assertFalse(set.isEmpty());
        List<String> values = new ArrayList<>();
        while (set.hasNext()) {
            // A second hasNext inside the loop must not consume a row, or values would lose
            // entries.
            assertTrue(set.hasNext());
            Row row = set.next();
            // Column 0 is read by index, and the renamed field by name in another case.
            values.add(row.getLong(0) + row.getString("FNAME"));
        }
        assertEquals(Arrays.asList("1a", "2b"), values);
        set.close();
        // Closing the data set closes the connection passed to it, yet the row meta stays readable
        // afterwards.
        assertTrue(conn.isClosed());
        assertEquals("fname", set.getRowMeta().getFields()[1].getName());
    }
}
