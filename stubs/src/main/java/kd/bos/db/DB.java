// Stand-in for the platform's kd.bos.db.DB: runs SQL on the database of a route over JDBC.
// The route's JDBC URL comes from the setting epbs.db.url.<route> (user and password from
// epbs.db.user.<route> and epbs.db.password.<route>); without it, an in-memory H2 database named
// after the route. Like the platform, it translates KSQL for the engine: SELECT TOP n[,m],
// EXEC p_AlterPK and IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES ...).
package kd.bos.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.ListDataSet;
import kd.bos.db.datasource.DBConfig;

public class DB {
    public static final String URL_PROPERTY = "epbs.db.url.";
    public static final String USER_PROPERTY = "epbs.db.user.";
    public static final String PASSWORD_PROPERTY = "epbs.db.password.";

    private static final Pattern TOP = Pattern.compile(
            "^\\s*SELECT\\s+(DISTINCT\\s+)?TOP\\s+(\\d+)(?:\\s*,\\s*(\\d+))?\\s+(.*?)[\\s;]*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ALTER_PK = Pattern.compile(
            "^\\s*EXEC\\s+p_AlterPK\\s+'([^']*)'\\s*,\\s*'([^']*)'\\s*,\\s*'([^']*)'.*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern KSQL_INDEX_GUARD = Pattern.compile(
            "^\\s*IF\\s+NOT\\s+EXISTS\\s*\\(\\s*SELECT\\s+1\\s+FROM\\s+KSQL_INDEXES\\s+WHERE\\s+KSQL_TABNAME\\s*=\\s*'([^']*)'"
                    + "\\s+AND\\s+KSQL_INDNAME\\s*=\\s*'([^']*)'\\s*\\)\\s*(.*)$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The configuration of a route: its setting, or the default in-memory H2 database. */
    public static DBConfig getConfig(String routeKey) {
        String url = System.getProperty(URL_PROPERTY + routeKey);
        if (url == null) {
            url = "jdbc:h2:mem:" + routeKey.replaceAll("[^A-Za-z0-9_]", "_")
                    + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
        }
        return new DBConfig(routeKey, url, System.getProperty(USER_PROPERTY + routeKey, ""),
                System.getProperty(PASSWORD_PROPERTY + routeKey, ""), typeOf(url));
    }

    private static DBType typeOf(String url) {
        String u = url.toLowerCase(Locale.ROOT);
        if (u.startsWith("jdbc:h2:")) {
            return DBType.H2;
        } else if (u.startsWith("jdbc:postgresql:")) {
            return DBType.PostgreSQL;
        } else if (u.startsWith("jdbc:mysql:") || u.startsWith("jdbc:mariadb:")) {
            return DBType.MySQL;
        } else if (u.startsWith("jdbc:oracle:")) {
            return DBType.Oracle;
        } else if (u.startsWith("jdbc:sqlserver:")) {
            return DBType.SQLServer;
        } else if (u.startsWith("jdbc:clickhouse:") || u.startsWith("jdbc:ch:")) {
            return DBType.ClickHouse;
        }
        return null;
    }

    private static Connection connect(DBRoute route) throws SQLException {
        DBConfig config = getConfig(route.getRouteKey());
        return DriverManager.getConnection(config.getUrl(), config.getUser(), config.getPassword());
    }

    public static DBType getDBType(DBRoute route) {
        return route == null ? null : getConfig(route.getRouteKey()).getDBType();
    }

    /** KSQL translated for the route's engine. */
    private static String translate(DBRoute route, String sql) {
        DBType type = getDBType(route);
        Matcher m = ALTER_PK.matcher(sql);
        if (m.matches()) {
            return "ALTER TABLE " + m.group(2) + " ADD CONSTRAINT " + m.group(1) + " PRIMARY KEY (" + m.group(3) + ")";
        }
        m = TOP.matcher(sql);
        if (m.matches() && (type == DBType.H2 || type == DBType.PostgreSQL || type == DBType.MySQL)) {
            return "SELECT " + (m.group(1) == null ? "" : m.group(1)) + m.group(4) + " LIMIT " + m.group(2)
                    + (m.group(3) == null ? "" : " OFFSET " + m.group(3));
        }
        return sql;
    }

    private static RuntimeException fail(String sql, Exception e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new RuntimeException("SQL failed: " + e.getMessage() + " SQL: " + sql, e);
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p instanceof java.util.Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)
                    && !(p instanceof java.sql.Time)) {
                p = new Timestamp(((java.util.Date) p).getTime());
            }
            ps.setObject(i + 1, p);
        }
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        String s = translate(route, sql);
        try (Connection conn = connect(route); PreparedStatement ps = conn.prepareStatement(s)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (Exception e) {
            throw fail(s, e);
        }
    }

    public static <T> T query(DBRoute route, SqlBuilder sqlBuilder, ResultSetHandler<T> handler) {
        return query(route, sqlBuilder.getSQL(), sqlBuilder.getParams(), handler);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return query(route, sql, params, DB::toDataSet);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sqlBuilder) {
        return queryDataSet(algoKey, route, sqlBuilder.getSQL(), sqlBuilder.getParams());
    }

    private static DataSet toDataSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        Field[] fields = new Field[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new Field(md.getColumnLabel(i + 1), dataType(md.getColumnType(i + 1)));
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                Object v = rs.getObject(i + 1);
                values[i] = v instanceof Clob ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v;
            }
            rows.add(values);
        }
        return new ListDataSet(new RowMeta(fields), rows);
    }

    private static DataType dataType(int jdbcType) {
        switch (jdbcType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return DataType.BooleanType;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return DataType.IntegerType;
            case Types.BIGINT:
                return DataType.LongType;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return DataType.DoubleType;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return DataType.BigDecimalType;
            case Types.DATE:
                return DataType.DateType;
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return DataType.TimestampType;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return DataType.StringType;
            default:
                return DataType.AnyType;
        }
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, null);
    }

    /** Runs one statement; like JDBC, true when it gave a result set. */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        Matcher guard = KSQL_INDEX_GUARD.matcher(sql);
        if (guard.matches()) {
            if (exitsIndex(route, guard.group(1), guard.group(2))) {
                return false;
            }
            sql = guard.group(3);
        }
        String s = translate(route, sql);
        try (Connection conn = connect(route); PreparedStatement ps = conn.prepareStatement(s)) {
            bind(ps, params);
            return ps.execute();
        } catch (SQLException e) {
            throw fail(s, e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        String s = translate(route, sql);
        try (Connection conn = connect(route); PreparedStatement ps = conn.prepareStatement(s)) {
            for (Object[] p : params) {
                bind(ps, p);
                ps.addBatch();
            }
            return ps.executeBatch();
        } catch (SQLException e) {
            throw fail(s, e);
        }
    }

    // ---- metadata, names compared ignoring case ----

    private interface MetaReader<T> {
        T read(DatabaseMetaData md, String catalog, String schema, String table) throws SQLException;
    }

    /** Reads metadata of the table (found ignoring case); gives ifMissing when there is none. */
    private static <T> T withTable(DBRoute route, String table, T ifMissing, MetaReader<T> reader) {
        try (Connection conn = connect(route)) {
            DatabaseMetaData md = conn.getMetaData();
            String schema = conn.getSchema();
            try (ResultSet rs = md.getTables(conn.getCatalog(), schema, null, null)) {
                while (rs.next()) {
                    if (rs.getString("TABLE_NAME").equalsIgnoreCase(table)) {
                        return reader.read(md, rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"));
                    }
                }
            }
            return ifMissing;
        } catch (SQLException e) {
            throw fail("metadata of " + table, e);
        }
    }

    public static boolean exitsTable(DBRoute route, String table) {
        return withTable(route, table, false, (md, c, s, t) -> true);
    }

    public static List<String> getColumnNames(DBRoute route, String table) {
        List<String> names = new ArrayList<>();
        for (FieldInfo info : getFieldInfo(route, table)) {
            names.add(info.getFieldName());
        }
        return names;
    }

    public static boolean existColumn(DBRoute route, String table, String column) {
        for (String name : getColumnNames(route, table)) {
            if (name.equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }

    public static List<FieldInfo> getFieldInfo(DBRoute route, String table) {
        return withTable(route, table, new ArrayList<>(), (md, c, s, t) -> {
            TreeMap<Integer, FieldInfo> infos = new TreeMap<>();
            try (ResultSet rs = md.getColumns(c, s, t, null)) {
                while (rs.next()) {
                    FieldInfo info = new FieldInfo();
                    info.setFieldId(rs.getInt("ORDINAL_POSITION"));
                    info.setFieldName(rs.getString("COLUMN_NAME"));
                    info.setDataType(rs.getString("TYPE_NAME"));
                    info.setJDBCDataType(rs.getInt("DATA_TYPE"));
                    info.setDataLength(rs.getInt("COLUMN_SIZE"));
                    info.setDataPrecision(rs.getInt("COLUMN_SIZE"));
                    info.setDataScale(rs.getInt("DECIMAL_DIGITS"));
                    info.setNullable(rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
                    info.setDataDefault(rs.getString("COLUMN_DEF"));
                    infos.put(info.getFieldId(), info);
                }
            }
            return new ArrayList<>(infos.values());
        });
    }

    public static List<String> getPrimaryKeys(DBRoute route, String table) {
        return withTable(route, table, new ArrayList<>(), (md, c, s, t) -> {
            TreeMap<Integer, String> keys = new TreeMap<>();
            try (ResultSet rs = md.getPrimaryKeys(c, s, t)) {
                while (rs.next()) {
                    keys.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
                }
            }
            return new ArrayList<>(keys.values());
        });
    }

    public static boolean exitsIndex(DBRoute route, String table, String index) {
        return withTable(route, table, false, (md, c, s, t) -> {
            try (ResultSet rs = md.getIndexInfo(c, s, t, false, false)) {
                while (rs.next()) {
                    String name = rs.getString("INDEX_NAME");
                    if (name != null && name.equalsIgnoreCase(index)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
