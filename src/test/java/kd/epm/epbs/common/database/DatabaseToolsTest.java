/*
 * Checks three things. RowMetaPlus finds fields by name or alias without regard to case.
 * SqlConverter rewrites parameterised SQL into a SqlBuilder that returns the same rows as the raw
 * statement. The sharding check and period value mapper give the expected values. The SQL test
 * runs on a platform route holding a four-row table built at its start.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

public class DatabaseToolsTest {

    // DB-14
    @Test
    public void rowMetaPlusFindsFieldsIgnoringCase() {
        // Field 1 has name "name" and alias "title", so both "NAME" and "Title" resolve to index
        // 1.
        RowMetaPlus meta = RowMetaPlus.form(new RowMeta(new Field[]{new Field("id", DataType.LongType),
                new Field("name", "title", DataType.StringType, true)}));
        assertEquals(1, meta.getFieldIndex("NAME"));
        assertEquals(1, meta.getFieldIndex("Title"));
        assertSame(DataType.LongType, meta.getField("ID").getDataType());
        assertEquals("title", meta.to().getFields()[1].getAlias());
        // With false, a missing field gives -1 or null. The single-argument getField below throws
        // an AlgoException naming the field.
        assertEquals(-1, meta.getFieldIndex("nope", false));
        assertNull(meta.getField("nope", false));
        // Type names match without regard to case, and an unknown name gives UnknownType rather
        // than failing.
        assertSame(DataType.BigDecimalType, RowMetaPlus.getDataTypeByName("bigdecimalType"));
        assertSame(DataType.UnknownType, RowMetaPlus.getDataTypeByName("nope"));
        try {
            meta.getField("nope");
            fail();
        } catch (AlgoException expected) {
            assertTrue(expected.getMessage().contains("nope"));
        }
    }

    private static List<Integer> ints(ResultSet rs) throws SQLException {
        List<Integer> list = new ArrayList<>();
        // getInt returns 0 for a SQL NULL, so a null first column would show as 0.
        while (rs.next()) {
            list.add(rs.getInt(1));
        }
        return list;
    }

    // DB-22
    @Test
    public void sqlConverterRunsLikeTheSql() {
        DBRoute route = new DBRoute("db22test");
        DB.execute(route, "CREATE TABLE IF NOT EXISTS t_db22 (k INT, v VARCHAR(5))");
        DB.execute(route, "DELETE FROM t_db22");
        // The rows are (1,a), (2,a), (3,a) and (2,b), so k IN (1,2) with v = 'a' selects 1 and 2.
        DB.executeBatch(route, "INSERT INTO t_db22 VALUES (?, ?)", Arrays.asList(new Object[]{1, "a"},
                new Object[]{2, "a"}, new Object[]{3, "a"}, new Object[]{2, "b"}));
        String sql = "SELECT k FROM t_db22 WHERE k IN (?, ?) AND v = ? ORDER BY k";
        Object[] params = {1, 2, "a"};
        SqlBuilder builder = SqlConverter.toSqlBuilder(sql, params);
        // The rewritten text has normalised spacing inside the IN list. The parameters come back
        // unchanged and in order.
        assertTrue(builder.getSQL().contains(" k IN (?,?) "));
        assertArrayEquals(params, builder.getParams());
        assertEquals(Arrays.asList(1, 2), DB.query(route, builder, DatabaseToolsTest::ints));
        assertEquals(DB.query(route, sql, params, DatabaseToolsTest::ints), DB.query(route, builder, DatabaseToolsTest::ints));
        // a literal IN list and a name ending in "in(" stay as written
        assertEquals(Arrays.asList(2), DB.query(route, SqlConverter.toSqlBuilder(
                "SELECT MIN(k) FROM t_db22 WHERE v IN ('a', 'b') AND k > ?", new Object[]{1}), DatabaseToolsTest::ints));
        assertEquals(Arrays.asList(1), DB.query(route, SqlConverter.toSqlBuilder(
                "SELECT MIN(k) FROM t_db22 WHERE v = ?", new Object[]{"a"}), DatabaseToolsTest::ints));
        // a subquery in the IN list stays as written, with its parameter
        assertEquals(Arrays.asList(1, 2, 2, 3), DB.query(route, SqlConverter.toSqlBuilder(
                "SELECT k FROM t_db22 WHERE k IN (SELECT k FROM t_db22 WHERE k > ?) ORDER BY k", new Object[]{0}), DatabaseToolsTest::ints));
    }

    // DB-23
    @Test
    public void shardingCheckAndPeriodKey() {
        assertFalse(ShardingHelper.isSharding("t_db23"));
        PeriodMonthValueMapper mapper = new PeriodMonthValueMapper(new HashMap<>());
        // Both period formats for month 12 map to 23, and a non-period field maps to a different
        // value. A year alone, month 13 or null each give 0.
        assertEquals(23, mapper.mapValue(0, "fperiod", null, "202612"));
        assertEquals(23, mapper.mapValue(0, "FPeriodId", null, "2021-12"));
        assertEquals(96354, mapper.mapValue(0, "forg", null, "abc"));
        assertEquals(0, mapper.mapValue(0, "fperiod", null, "2026"));
        assertEquals(0, mapper.mapValue(0, "fperiod", null, "202613"));
        assertEquals(0, mapper.mapValue(0, "fperiod", null, null));
    }
}
