/*
 * Builds and runs read-only SELECT queries against several kinds of database, and turns JDBC
 * result rows into maps or arrays. getDataSource picks an AbsDataSource subclass from the
 * configured database_type and tests its connection. The build methods produce paged, counting or
 * probe SQL for the source's DBTypeEnum, and select, count, selectDataSet and
 * queryBizResultDataSet run it after validitySelectSql has checked the text. SELF sources go
 * through the platform DB API, trying SqlConverter first; other sources use a raw JDBC Connection
 * that the row and count paths close themselves, while the DataSet paths hand the open connection
 * to the returned set. Failures are logged and rethrown as EpbsDBException, with timeouts and
 * short database error text singled out.
 */
package kd.epm.epbs.common.database;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.ds.DBRowSetReaderHandler;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.ArrayUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.epdm.EtlUtil;

/**
 * Has no instance state; the static fields below are shared by every call on every thread.
 */
public class DbQueryUtils {

    /**
     * Shared temporary cache behind the cached form of count; its keys combine a route key with an
     * MD5 of the SQL text and parameters.
     */
    private static final ICache cache = CacheGenFactory.getTemporaryCache();
    private static final Log log = LogFactory.getLog(DbQueryUtils.class);
    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();
    /**
     * Alias given to the ROWNUM column in Oracle paging SQL; getRow drops any column with this
     * name, so the helper column never reaches the callers' row maps.
     */
    private static final String ORA_ROW_NUM = "FF_ORA_RM";

    static {
        cacheConfig.setTimeout(300);
        cacheConfig.setMaxItemSize(200);
    }

    /**
     * Closes each non-null resource in the order given, logging and swallowing each failure so
     * that one bad close does not stop the rest; a null array is ignored. Callers pass the result
     * set before the statement and the statement before the connection, e.g. close(rs, stmt,
     * conn).
     */
    public static void close(AutoCloseable... sources) {
        if (null == sources) {
            return;
        }
        for (AutoCloseable src : sources) {
            if (null != src) {
                try {
                    src.close();
                } catch (Exception e) {
                    log.error(e.getMessage());
                }
            }
        }
    }

    private static String getString(Object obj, String key) {
        return AbsDataSource.getString(obj, key);
    }

    /**
     * Builds a data source from a configuration object, or from just a route key when cfg is null,
     * then creates it and tests it. Any failure, including a failed connection test, is wrapped in
     * an EPDMQueryException with the 'failed to get data link' message, so the inner 'connection
     * error' text ends up nested inside that message.
     */
    public static AbsDataSource getDataSource(Object cfg, String dbRoute) {
        try {
            AbsDataSource dataSource;
            if (null != cfg) {
                // getBy maps the configured database_type text to the enum value that selects the
                // concrete class below.
                DBTypeEnum type = DBTypeEnum.getBy(getString(cfg, "database_type"));
                switch (type) {
                    case POSTGRESQL:
                    case POSTGRESQL_NEW:
                        dataSource = new PGDataSource(type);
                        break;
                    case MYSQL:
                        dataSource = new MySQLDataSource(type);
                        break;
                    case ORACLE:
                        dataSource = new OrcDataSource(type);
                        break;
                    case SQLSERVER:
                        dataSource = new SqlServerDataSource(type);
                        break;
                    // The current-database kind takes its route key from attr1 and falls back to
                    // the dbRoute argument; when both are empty, no route is set on the source.
                    case CURRENTDB:
                        dataSource = new SelfDataSource(DBTypeEnum.SELF);
                        String currDbRouteKey = getString(cfg, "attr1");
                        if (!StringUtils.isEmpty(currDbRouteKey)) {
                            dataSource.setDbRoute(new DBRoute(currDbRouteKey));
                        } else if (!StringUtils.isEmpty(dbRoute)) {
                            dataSource.setDbRoute(new DBRoute(dbRoute));
                        }
                        break;
                    case KD_CLICKHOUSE:
                        dataSource = new KDClickHouseDataSource(type);
                        break;
                    case KD_OLAP:
                        dataSource = new KDOlapDataSource(type);

                        break;
                    // Any other type is handled like the null-config case: the platform's own
                    // database on the given route, marked as ClickHouse when the factory reports
                    // that route as one.
                    default:
                        dataSource = new SelfDataSource(DBTypeEnum.SELF);
                        if (!StringUtils.isEmpty(dbRoute)) {
                            dataSource.setDbRoute(new DBRoute(dbRoute));
                        }
                        if (EpbsDataSourceFactory.isClickhouse(dbRoute)) {
                            dataSource.setDbType("ClickHouse");
                        }
                        break;
                }
            } else {
                dataSource = new SelfDataSource(DBTypeEnum.SELF);
                if (!StringUtils.isEmpty(dbRoute)) {
                    dataSource.setDbRoute(new DBRoute(dbRoute));
                }
                if (EpbsDataSourceFactory.isClickhouse(dbRoute)) {
                    dataSource.setDbType("ClickHouse");
                }
            }
            // createDataSource receives the same cfg, which is null on the no-config path.
            dataSource.createDataSource(cfg);
            // A failed test reports the configuration's number, or the literal NULL when there is
            // no configuration.
            if (!dataSource.testConnection()) {
                if (null == cfg) {
                    throw new EPDMQueryException(
                            String.format(ResManager.loadKDString("数据源【%s】链接异常。", "DbQueryUtils_1", "epm-epml-common"), "NULL"));
                } else {
                    throw new EPDMQueryException(String.format(
                            ResManager.loadKDString("数据源【%s】链接异常。", "DbQueryUtils_1", "epm-epml-common"), getString(cfg, "number")));
                }
            }
            return dataSource;
        } catch (Exception e) {
            throw new EPDMQueryException(String.format(
                    ResManager.loadKDString("获取数据链接失败：%s。", "DbQueryUtils_2", "epm-epml-common"), e.getMessage()));
        }
    }

    /**
     * Uncached count; see the four-argument form.
     */
    public static int count(IDataSource ds, String sql, Object[] params) {
        return count(ds, sql, params, false);
    }

    /**
     * Runs a count query whose result is the first column of the first row. With cached set, the
     * result is stored in the temporary cache under a key made of the route key, or the data
     * source's identity hash when it has no route, plus an MD5 of the SQL, with the JSON of the
     * parameters appended to the SQL before hashing when there are any.
     */
    public static int count(IDataSource ds, String sql, Object[] params, boolean cached) {
        // Validation runs before the cache is consulted, so an invalid statement is rejected even
        // when a cached value exists for its key.
        validitySelectSql(sql, params, ds.getType());
        if (cached) {
            // For route key abc and no parameters, the key is DbQueryUtils_count_abc_ followed by
            // the MD5 of the SQL text.
            String cacheKey = "DbQueryUtils_count_" + (null == ds.dbRoute() ? System.identityHashCode(ds) : ds.dbRoute().getRouteKey()) + '_';
            if (null != params && params.length != 0) {
                cacheKey += kd.epm.epbs.common.util.StringUtils.stringToMD5(sql + JSON.toJSONString(params));
            } else {
                cacheKey += kd.epm.epbs.common.util.StringUtils.stringToMD5(sql);
            }
            return cache.getOrLoad(cacheKey, () -> doCount(ds, sql, params));
        }
        return doCount(ds, sql, params);
    }

    /**
     * Counts without caching: SELF sources go through the platform query API, other sources
     * through JDBC, and a null connection yields 0.
     */
    public static int doCount(IDataSource ds, String sql, Object[] params) {
        try {
            if (ds.getType() == DBTypeEnum.SELF) {
                return selectSelfCount(ds, sql, params);
            } else {
                Connection conn = ds.getConnection();
                if (null == conn) {
                    return 0;
                }
                return selectCount(conn, sql, params);
            }
        } catch (Exception e) {
            // except logs the SQL and extracts the database's short error text. A missing message,
            // or one that begins with 'operator does not exist', is replaced by a localized hint
            // to check the expression's syntax and symbol format.
            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            } else {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                        "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。", "DbQueryUtils_3", "epm-epml-common"), e);
            }
        }
    }

    /**
     * Builds one page of a SELECT in the source's dialect. An empty where becomes WHERE 1=1, a
     * null group becomes empty, empty fields become *, page is raised to at least 1, and a
     * pageSize below 1 becomes 10000. The offset is (page - 1) * pageSize, so page 3 with 50 rows
     * per page starts at offset 100. The where, group, order and join fragments are pasted in as
     * given, so where must carry its own WHERE keyword. Unknown types return null.
     */
    public static String buildSelectSQl(IDataSource ds, String table, String fields, String where,
                                        String group, String order, int pageSize, int page, String join) {
        String sql = null;
        if (StringUtils.isEmpty(where)) {
            where = "WHERE 1=1";
        }
        if (null == group) {
            group = "";
        }
        if (StringUtils.isEmpty(fields)) {
            fields = "*";
        }
        page = Math.max(page, 1);
        if (pageSize < 1) {
            pageSize = 10000;
        }
        int offset = (page - 1) * pageSize;
        switch (ds.getType()) {
            case POSTGRESQL:
            case POSTGRESQL_NEW:
                // PostgreSQL pages with LIMIT size OFFSET start; the join text is placed directly
                // against where, with no separator added here.
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + join + where + " " + group + " " + order + " LIMIT " + pageSize
                        + " OFFSET " + offset;
                break;
            case MYSQL:
                // MySQL uses the LIMIT offset,count form. This first statement contains no join
                // text and is kept only when join is empty.
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where + " " + group + " " + order + " LIMIT " + offset + ","
                        + pageSize;
                //mysql的join必须给join的子表取别名
                if (StringUtils.isNotEmpty(join)) {
                    // With a join, the where filter is applied inside a derived table whose alias
                    // is the lowercased table name, so the join conditions can still refer to the
                    // table by that name.
                    sql = "SELECT " + fields + " FROM (SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT)
                            + " " + where + " ) AS " + table.toLowerCase(Locale.ROOT) + " " + join + group + " " + order + " LIMIT " + offset + "," + pageSize;
                }
                break;
            case ORACLE:
                // Oracle quotes and upper-cases the table name, e.g. t_epm_balance becomes
                // "T_EPM_BALANCE".
                sql = "SELECT " + fields + " FROM " + addQuotesAndUpperCase(table) + " " + join + where + " " + group + " " + order;
                // ROWNUM is numbered over the already ordered inner query, and the outer filter
                // keeps rows offset+1 through offset+pageSize, e.g. rows 101 to 150 for page 3
                // with 50 rows per page.
                sql = "SELECT * FROM (SELECT e.*, ROWNUM AS " + ORA_ROW_NUM + " FROM (" + sql + ") e ) WHERE " + ORA_ROW_NUM + " BETWEEN " + (offset + 1) + " AND "
                        + (offset + pageSize);
                break;
            case SQLSERVER:
                // OFFSET ... FETCH needs an ORDER BY in SQL Server, so when none is given one is
                // picked: the first selected field named fid or id (case-insensitive), otherwise
                // the table's first primary key column. A * field list, or a table with no primary
                // key, ends in EpbsDBException.
                if (StringUtils.isEmpty(order)) {
                    String fieldsTrim = fields.trim(), ordField = null;
                    if ("*".equals(fieldsTrim)) {
                        throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                                "SQL Server pagination queries must specify an ordering field.");
                    }
                    String[] split = fieldsTrim.split(",");
                    for (String f : split) {
                        f = f.trim();
                        // Anything after the first space is dropped, so for a field like 'fid AS
                        // myid' only 'fid' is compared and used for ordering.
                        int pos = f.indexOf(" ");
                        if (pos > 0) {
                            f = f.substring(0, pos);
                        }
                        if (f.equalsIgnoreCase("fid") || f.equalsIgnoreCase("id")) {
                            ordField = f;
                            break;
                        }
                    }
                    if (null == ordField) {
                        List<String> primaryKeys = getPrimaryKeys(ds, table);
                        if (primaryKeys.isEmpty()) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                                    "SQL Server pagination queries must specify an ordering field.");
                        }
                        ordField = primaryKeys.get(0);
                    }
                    order = "ORDER BY " + ordField;
                }
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + join + " " + where + " " + group + " " + order
                        + " OFFSET " + offset + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
                break;
            // The platform's own database pages with a TOP pageSize,offset prefix in place of
            // LIMIT. For ClickHouse routes whose table is a ReplacingMergeTree, FINAL is placed
            // after the table name.
            case CURRENTDB:
            case SELF:
                String ckFinal = "";
                table = table.toLowerCase(Locale.ROOT);
                if ("ClickHouse".equalsIgnoreCase(ds.getDbType()) && DbMetaDataUtils.isReplacingMergeTree(ds, table, true)) {
                    ckFinal = " FINAL ";
                }
                // A DISTINCT field list moves DISTINCT ahead of TOP, e.g. 'DISTINCT a,b' on page 1
                // of 10 rows gives SELECT DISTINCT TOP 10,0 a,b.
                if (fields.startsWith("DISTINCT ")) {
                    sql = "SELECT DISTINCT TOP " + pageSize + "," + offset + " " + fields.replace("DISTINCT ", "") + " FROM "
                            + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group + " " + order;
                } else {
                    // With GROUP BY, page over a subquery and select its column aliases
                    if (!StringUtils.isEmpty(group)) {
                        // Builds the outer select list from the aliases: 'sum(x) as total'
                        // contributes 'total', and a field without ' as ' is copied unchanged. The
                        // alias is found case-insensitively, but the text after it keeps its
                        // original case.
                        String[] split = fields.split(",");
                        StringBuilder selectString = new StringBuilder();
                        for (String f : split) {
                            int pos = f.toLowerCase(Locale.ROOT).indexOf(" as ");
                            if (pos > 1) {
                                selectString.append(f.substring(pos + 4)).append(",");
                            } else {
                                selectString.append(f).append(",");
                            }
                        }
                        // Sharded tables skip the subquery and page the grouped query directly.
                        if (ShardingHelper.isSharding(table)) {
                            sql = "SELECT TOP " + pageSize + "," + offset + " " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join
                                    + where + " " + group + " " + order;
                        } else {
                            // The trailing comma is cut from the alias list. The order clause is
                            // applied to the outer query over subquery T, so it has to refer to
                            // the alias names.
                            sql = "SELECT TOP " + pageSize + "," + offset + " " + selectString.substring(0, selectString.length() - 1) + " FROM (SELECT "
                                    + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group + ") T " + order;
                        }
                    } else {
                        sql = "SELECT TOP " + pageSize + "," + offset + " " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal
                                + join + where + " " + group + " " + order;
                    }
                }
                break;
            case KD_CLICKHOUSE:
                // The key column passed to buildSelectWithArgMax defaults to fid and is replaced
                // by _sys_primary or f_sys_primary when the table has one, checked in that order.
                String sysPrimary = "fid";
                if (DbMetaDataUtils.columnExists(ds, table, "_sys_primary")) {
                    sysPrimary = "_sys_primary";
                } else if (DbMetaDataUtils.columnExists(ds, table, "f_sys_primary")) {
                    sysPrimary = "f_sys_primary";
                }
                // When the table has an is_deleted column, only rows with is_deleted=0 are kept.
                // An existing condition is kept after trimming and cutting its first six
                // characters (WHERE and the space), e.g. 'WHERE a=1' becomes 'WHERE is_deleted=0
                // AND a=1'.
                if (DbMetaDataUtils.columnExists(ds, table, "is_deleted")) {
                    if ("WHERE 1=1".equalsIgnoreCase(where)) {
                        where = "WHERE is_deleted=0";
                    } else {
                        where = "WHERE is_deleted=0 AND " + where.trim().substring(6);
                    }
                }
                String limit = " LIMIT " + offset + "," + pageSize;
                // The fields are split on commas into the list passed to the helper, and the
                // adjusted where is wrapped in an EpdmWhere.
                sql = ClickHouseHelper.buildSelectWithArgMax(table, Arrays.asList(fields.split(",")), sysPrimary, new EpdmWhere(where), order, limit);
                break;
            default:
                break;
        }
        return sql;
    }

    /**
     * 替换join 语句中使用ReplacingMergeTree引擎的表
     *
     * @param ds   DataSource
     * @param join JOIN 语句
     * @return String
     */
    private static String replaceJoinTableWithFinal(IDataSource ds, String join) {
        // 查找所有的表名
        String[] tables = kd.epm.epbs.common.util.StringUtils.substringsBetween(join, "JOIN", "ON");
        // Each name found between JOIN and ON is checked as found, and the exact text
        // 'JOIN<name>ON' is replaced. The captured name therefore has to include the spaces that
        // surround it in join for the replacement to match.
        for (String table : tables) {
            if (isReplacingMergeTree(ds, table)) {
                String joinStatement = String.format("JOIN%sON", table);
                join = join.replace(joinStatement, String.format("JOIN (SELECT * FROM %s %s) AS %s ON", table, getCKFinal(true), table));
            }
        }
        return join;
    }

    /**
     * Same as the three-argument form with autoClose true.
     */
    public static boolean isReplacingMergeTree(IDataSource ds, String table) {
        return isReplacingMergeTree(ds, table, true);
    }

    /**
     * Reports whether the table uses ReplacingMergeTree, keeping the answer in ThreadCache under a
     * key made of the source type name and the table, so repeated calls with the same pair can
     * reuse it. With autoClose false, the connection opened here is left open.
     */
    public static boolean isReplacingMergeTree(IDataSource ds, String table, boolean autoClose) {
        String dstype = null != ds ? ds.getType().name() : "";
        return ThreadCache.get("isReplacingMergeTree_" + dstype + "_" + table, () -> {
            Connection conn = null;
            try {
                conn = ds.getConnection();
                return isReplacingMergeTree(conn, table);
            } catch (SQLException e) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                        String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common"), e.getMessage(), table),
                        e);
            } finally {
                if (autoClose) {
                    close(conn);
                }
            }
        });

	}

    /**
     * Reads the table definition with SHOW CREATE TABLE and inspects the first column of the first
     * row; no row, or a null definition, means false.
     */
    public static boolean isReplacingMergeTree(Connection conn, String table) {
        String sql = "SHOW CREATE TABLE " + table;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return false;
            }
            String createSql = rs.getString(1);
            if (null == createSql) {
                return false;
            }
            // Lower-cases the text and removes each single space that lies between two non-space
            // characters before matching, so 'ENGINE = ReplacingMergeTree(_sys_ver)' becomes
            // 'engine=replacingmergetree(_sys_ver)'. Only this engine with _sys_ver as its first
            // argument counts.
            return createSql.toLowerCase(Locale.ROOT).replaceAll("(?<=\\S) (?=\\S)", "").contains("engine=replacingmergetree(_sys_ver");
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common"), e.getMessage(), sql), e);
        } finally {
            close(rs, stmt);
        }
    }

    /**
     * Count query without a join; see the six-argument form.
     */
    public static String buildCountSQl(IDataSource ds, String table, String fields, String where, String group) {
        return buildCountSQl(ds, table, fields, where, group, null);
    }

    /**
     * Returns FINAL padded with spaces, or a single space, so the result can sit between a table
     * name and the next clause in either case.
     */
    public static String getCKFinal(boolean isFinal) {
        return isFinal ? " FINAL " : " ";
    }

    /**
     * Runs a SELECT and returns the rows as maps keyed by lower-cased column name. With a handler,
     * each row is passed to the handler instead and the returned list stays empty. Statements
     * without LIMIT, TOP or ROWNUM are capped at 100 rows.
     */
    public static List<Map<String, Object>> select(IDataSource ds, String sql, Object[] params, DBRowSetReaderHandler handler) {
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                // For SELF sources the cap is first tried as TOP 100, replacing the leading six
                // characters, e.g. 'SELECT a FROM t' becomes 'select top 100 a FROM t'. If that
                // run fails, a trailing LIMIT 100 is tried. The combined error text of both
                // attempts is thrown only when both fail.
                if (!containsLimitOrTop(sql)) {
                    List<Map<String, Object>> rows = null;
                    String message = "";
                    boolean err = false;
                    try {
                        String topSql = "select top 100" + sql.trim().substring(6);
                        rows = selectSelf(ds, topSql, params, handler);
                        sql = topSql;
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        message = e.getMessage();
                        err = true;
                    }
                    if (err) {
                        err = false;
                        try {
                            String limSql = sql + " LIMIT 100";
                            rows = selectSelf(ds, limSql, params, handler);
                            sql = limSql;
                        } catch (Exception e) {
                            message += "===========================\r\n" + e.getMessage();
                            err = true;
                        }
                    }
                    if (err) {
                        throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message);
                    } else {
                        return rows;
                    }
                } else {
                    return selectSelf(ds, sql, params, handler);
                }
            } else {
                // For other sources a null connection gives a null result rather than an empty
                // list.
                Connection conn = ds.getConnection();
                if (null == conn) {
                    return null;
                }
                if (!containsLimitOrTop(sql)) {
                    String whereUp = " WHERE ";
                    // Lower-case ' where ' is upper-cased so the Oracle branch can find the
                    // clause. Oracle gets ROWNUM<=100 as the first WHERE condition, e.g. 'SELECT a
                    // FROM t WHERE b=1' becomes 'SELECT a FROM t WHERE ROWNUM<=100 AND b=1'. Other
                    // dialects get LIMIT 100, with a trailing semicolon removed first.
                    sql = sql.replace(" where ", whereUp);
                    if (ds.getType() == DBTypeEnum.ORACLE) {
                        if (sql.contains(whereUp)) {
                            sql = sql.replaceFirst(whereUp, whereUp + "ROWNUM<=100 AND ");
                        } else {
                            sql += whereUp + "ROWNUM<=100";
                        }
                    } else {
                        if (!sql.trim().endsWith(";")) {
                            sql += " LIMIT 100";
                        } else {
                            sql = sql.substring(0, sql.length() - 1) + " LIMIT 100";
                        }
                    }
                }
                // jdbcSelect closes the connection once reading finishes or fails.
                return jdbcSelect(conn, sql, params, handler);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // A timeout is turned into its own localized error before the general message handling
            // below.
            querySecureException(e);
            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            } else {
                log.error(e.getMessage(), e);
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                        "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。", "DbQueryUtils_3", "epm-epml-common"));
            }
        }
    }

    /**
     * DataSet counterpart of select for JDBC sources, with the same 100-row cap; SELF sources are
     * rejected. mapping is passed through to EpdmDataSet, which receives the open connection,
     * statement and result set.
     */
    public static DataSet selectDataSet(IDataSource ds, String sql, Object[] params, Map<String, String> mapping) {
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, "Not Supported.");
            } else {
                Connection conn = ds.getConnection();
                if (null == conn) {
                    return null;
                }
                if (!containsLimitOrTop(sql)) {
                    String whereUp = " WHERE ";
                    sql = sql.replace(" where ", whereUp);
                    if (ds.getType() == DBTypeEnum.ORACLE) {
                        if (sql.contains(whereUp)) {
                            sql = sql.replaceFirst(whereUp, whereUp + "ROWNUM<=100 AND ");
                        } else {
                            sql += whereUp + "ROWNUM<=100";
                        }
                    } else {
                        if (!sql.trim().endsWith(";")) {
                            sql += " LIMIT 100";
                        } else {
                            sql = sql.substring(0, sql.length() - 1) + " LIMIT 100";
                        }
                    }
                }
                return getDataSet(conn, sql, params, mapping);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            querySecureException(e);
            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            } else {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                        "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。", "DbQueryUtils_3", "epm-epml-common"), e);
            }
        }
    }

    /**
     * Logs the failing SQL, shortened to its first and last 100 characters when it is longer than
     * 200, and returns the text to show the user. An EPDMQueryException message is returned as is.
     * Otherwise the lower-cased text after 'error:' is returned, without the character that
     * follows the colon and cut at the first line break. Null is returned when there is no
     * message, or when 'error:' first appears before index 2.
     */
    private static String except(Exception e, String sql) {
        if (sql.length() > 200) {
            log.error("[" + sql.substring(0, 100) + " ...... " + sql.substring(sql.length() - 100) + "]" + e.getMessage(),
                    e);
        } else {
            log.error("[" + sql + "]" + e.getMessage(), e);
        }
        if (e instanceof EPDMQueryException) {
            return e.getMessage();
        }
        if (null == e.getMessage()) {
            return null;
        } else {
            String message = e.getMessage().toLowerCase(Locale.ROOT);
            // E.g. 'Exception: ERROR: column x does not exist\nPosition: 8' yields 'column x does
            // not exist'.
            int pos = message.indexOf("error:");
            if (pos > 1) {
                message = message.substring(pos + 7);
                pos = message.indexOf("\n");
                if (pos >= 0) {
                    message = message.substring(0, pos);
                }
                return message;
            } else {
                return null;
            }
        }
    }

    /**
     * Check whether a SQL statement contains query operations with <code>LIMIT</code> or <code>TOP</code> keywords.
     */
    private static boolean containsLimitOrTop(String sql) {
        // Any occurrence of ROWNUM counts as already limited. Otherwise limit or top must appear
        // as whole words in any case: 'SELECT TOP 5 a' and 'select a from t limit 5' both match,
        // but 'topic' does not.
        if (sql.contains("ROWNUM")) {
            return true;
        }
        Pattern pattern = Pattern.compile("(?i)\\b(limit|top)\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sql);
        return matcher.find();
    }

    /**
     * 校验sql语句中参数个数
     *
     * @param params 参数数组
     */
    private static void validateParams(Object[] params) {
        if (null != params && params.length >= 65535) {
            throw new EPDMQueryException(
                    String.format(
                            ResManager.loadKDString("SQL查询条件参数“%s”过大超过了数据库限制。", "DbQueryUtils_8", "epm-epbs-common"),
                            params.length));
        }
    }

    /**
     * Rejects, in this order: 65535 or more parameters on a non-SELF source, an empty statement,
     * text that does not start with SELECT in any case (leading whitespace is not allowed), and
     * any keyword found by validitySQLKeywords in the upper-cased text.
     */
    private static void validitySelectSql(String sql, Object[] params, DBTypeEnum dbType) {
        if (dbType != DBTypeEnum.SELF && null != params && params.length >= 65535) {
            throw new EPDMQueryException(
                    String.format(
                            ResManager.loadKDString("SQL查询条件参数“%s”过大超过了数据库限制。", "DbQueryUtils_8", "epm-epbs-common"),
                            params.length));
        }
        if (StringUtils.isEmpty(sql)) {
            throw new EPDMQueryException(
                    ResManager.loadKDString("传入是SQL语句不合法。", "DbQueryUtils_5", "epm-epml-common"));
        }
        String sqlUpperCase = sql.toUpperCase(Locale.ROOT);
        if (!sqlUpperCase.startsWith("SELECT")) {
            throw new EPDMQueryException(
                    ResManager.loadKDString("只支持SELECT查询。", "DbQueryUtils_6", "epm-epml-common"));
        }
        String keyword = validitySQLKeywords(sqlUpperCase);
        if (null != keyword) {
            throw new EPDMQueryException(
                    String.format(ResManager.loadKDString("查询语句中包含非法关键词%s。", "DbQueryUtils_7", "epm-epml-common"), keyword));
        }
    }

    /**
     * Returns the first entry of ModelUtils.keywords found in sql after each whitespace character
     * is turned into a plain space, or null. The match is case-sensitive, and validitySelectSql
     * passes upper-cased text.
     */
    public static String validitySQLKeywords(String sql) {
        for (String keyword : ModelUtils.keywords) {
            if (sql.replaceAll("\\s", " ").contains(keyword)) {
                return keyword;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> selectSelf(IDataSource ds, String sql, Object[] params, DBRowSetReaderHandler handler) {
        return getRows(ds, sql, params, handler);
    }

	/**
	 * Runs a query on the platform route. The SQL is first converted by SqlConverter.toSqlBuilder;
	 * if conversion throws (only logged) or yields an empty builder, the raw text and parameters
	 * go to DB.query instead. Both paths read rows the same way: with a handler each row map goes
	 * to it and the list stays empty, otherwise the rows are collected.
	 */
	private static List<Map<String, Object>> getRows(IDataSource ds, String sql, Object[] params, DBRowSetReaderHandler handler) {
        SqlBuilder sqlBuilder = null;
        try {
            sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
			return DB.query(ds.dbRoute(), sqlBuilder, (ResultSet rs) -> {
                try {
                    List<Map<String, Object>> rows = new ArrayList<>(16);
                    if (null != handler) {
                        while (rs.next()) {
                            handler.access(getRow(rs));
                        }
                    } else {
                        while (rs.next()) {
                            rows.add(getRow(rs));
                        }
                    }
                    return rows;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        } else {
            return DB.query(ds.dbRoute(), sql, params, (ResultSet rs) -> {
                try {
                    List<Map<String, Object>> rows = new ArrayList<>(16);
                    if (null != handler) {
                        while (rs.next()) {
                            handler.access(getRow(rs));
                        }
                    } else {
                        while (rs.next()) {
                            rows.add(getRow(rs));
                        }
                    }
                    return rows;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        }
    }

    /**
     * JDBC row reader. When there are parameters, a PreparedStatement binds them by position
     * starting at 1; otherwise a plain Statement runs the text. It closes the result set and the
     * statements but not the connection, which jdbcSelect closes.
     */
    private static List<Map<String, Object>> getRows(Connection conn, String sql, Object[] params, DBRowSetReaderHandler handler) {
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            if (null != params && params.length > 0) {
                pst = conn.prepareStatement(sql);
                for (int i = 0; i < params.length; i++) {
                    pst.setObject(i + 1, params[i]);
                }
                rs = pst.executeQuery();
            } else {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sql);
            }
            List<Map<String, Object>> rows = new ArrayList<>(16);
            if (null != handler) {
                while (rs.next()) {
                    handler.access(getRow(rs));
                }
            } else {
                while (rs.next()) {
                    rows.add(getRow(rs));
                }
            }
            return rows;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        } finally {
            close(rs, pst, stmt);
        }
    }

    /**
     * On success the statement, result set and connection stay open inside the returned
     * EpdmDataSet; on failure all three are closed here before rethrowing.
     */
    private static DataSet getDataSet(Connection conn, String sql, Object[] params, Map<String, String> mapping) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            if (ArrayUtils.isNotEmpty(params)) {
                for (int i = 0; i < params.length; i++) {
                    // java.util.Date also matches java.sql.Date and Timestamp, so each of these is
                    // bound as a Timestamp with the same millisecond value, keeping the time of
                    // day.
                    if (params[i] instanceof Date) {
                        Date date = (Date) params[i];
                        stmt.setTimestamp(i + 1, new java.sql.Timestamp(date.getTime()));
                    } else {
                        stmt.setObject(i + 1, params[i]);
                    }
                }
            }
            rs = stmt.executeQuery();
            return new EpdmDataSet(conn, rs, stmt, mapping);
        } catch (Exception e) {
            close(rs, stmt, conn);
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        }
    }

    /**
     * Count on the platform route, with the same SqlConverter-then-raw fallback as getRows; it
     * reads column 1 of the first row and returns 0 when there is no row.
     */
    private static int selectSelfCount(IDataSource ds, String sql, Object[] params) {
        SqlBuilder sqlBuilder = null;
        try {
            sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
            return DB.query(ds.dbRoute(), sqlBuilder, (ResultSet rs) -> {
                try {
                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                    return 0;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    querySecureException(e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        } else {
            return DB.query(ds.dbRoute(), sql, params, (ResultSet rs) -> {
                try {
                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                    return 0;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    querySecureException(e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        }
    }

    /**
     * Wraps getRows and closes the connection in finally, whether reading succeeds or fails.
     */
    private static List<Map<String, Object>> jdbcSelect(Connection conn, String sql, Object[] params, DBRowSetReaderHandler handler) {
        try {
            return getRows(conn, sql, params, handler);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        } finally {
            close(conn);
        }
    }

    /**
     * Runs a count over JDBC, prepared with Date values bound as Timestamp when there are
     * parameters and as a plain statement otherwise; the result is the first column of the first
     * row, or 0. The inner finally frees the result set and statements, the outer one the
     * connection, and errors pass through querySecureException so timeouts get their own message.
     */
    private static int selectCount(Connection conn, String sql, Object[] params) {
        try {
            Statement st = null;
            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                if (null != params && params.length > 0) {
                    pst = conn.prepareStatement(sql);
                    for (int i = 0; i < params.length; i++) {
                        if (params[i] instanceof Date) {
                            Date date = (Date) params[i];
                            pst.setTimestamp(i + 1, new java.sql.Timestamp(date.getTime()));
                        } else {
                            pst.setObject(i + 1, params[i]);
                        }
                    }
                    rs = pst.executeQuery();
                } else {
                    st = conn.createStatement();
                    rs = st.executeQuery(sql);
                }
                if (rs.next()) {
                    return rs.getInt(1);
                }
                return 0;
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e1.getMessage(), e1);
            } finally {
                close(rs, pst, st);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            querySecureException(e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        } finally {
            close(conn);
        }
    }

    /**
     * Converts the current row into a map keyed by lower-cased column name, choosing the getter by
     * JDBC type so strings, numbers, dates and bytes keep matching Java types; other types fall
     * back to getObject. Primitive getters turn SQL NULL into 0 or false, while strings, decimals,
     * dates and bytes stay null. When two columns share a lower-cased name, only the later value
     * is kept.
     */
    public static Map<String, Object> getRow(ResultSet rs) throws SQLException {
        Map<String, Object> row = new HashMap<>(8);
        int count = rs.getMetaData().getColumnCount();
        for (int columnIndex = 1; columnIndex <= count; columnIndex++) {
            int columnType = rs.getMetaData().getColumnType(columnIndex);
            String col = rs.getMetaData().getColumnName(columnIndex).toLowerCase(Locale.ROOT);
            if (ORA_ROW_NUM.equalsIgnoreCase(col)) {
                continue;
            }
            switch (columnType) {
                case Types.CHAR:
                case Types.NCHAR:
                case Types.LONGNVARCHAR:
                case Types.LONGVARCHAR:
                case Types.NVARCHAR:
                case Types.VARCHAR: {
                    String stringValue = rs.getString(columnIndex);
                    row.put(col, stringValue);
                    break;
                }
                case Types.BIT: {
                    boolean bitValue = rs.getBoolean(columnIndex);
                    row.put(col, bitValue);
                    break;
                }
                case Types.TINYINT: {
                    byte tinyintValue = rs.getByte(columnIndex);
                    row.put(col, tinyintValue);
                    break;
                }
                case Types.BIGINT: {
                    long bigintValue = rs.getLong(columnIndex);
                    row.put(col, bigintValue);
                    break;
                }
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY: {
                    byte[] binaryValue = rs.getBytes(columnIndex);
                    row.put(col, binaryValue);
                    break;
                }
                case Types.NUMERIC:
                case Types.DECIMAL: {
                    BigDecimal decimalValue = rs.getBigDecimal(columnIndex);
                    row.put(col, decimalValue);
                    break;
                }
                case Types.INTEGER: {
                    int integerValue = rs.getInt(columnIndex);
                    row.put(col, integerValue);
                    break;
                }
                case Types.SMALLINT: {
                    short smallintValue = rs.getShort(columnIndex);
                    row.put(col, smallintValue);
                    break;
                }
                // FLOAT columns are read with getFloat, so their values are narrowed to single
                // precision.
                case Types.FLOAT: {
                    float floatValue = rs.getFloat(columnIndex);
                    row.put(col, floatValue);
                    break;
                }
                case Types.DOUBLE: {
                    double doubleValue = rs.getDouble(columnIndex);
                    row.put(col, doubleValue);
                    break;
                }
                case Types.DATE: {
                    java.sql.Date dateValue = rs.getDate(columnIndex);
                    row.put(col, dateValue);
                    break;
                }
                case Types.TIME: {
                    Time timeValue = rs.getTime(columnIndex);
                    row.put(col, timeValue);
                    break;
                }
                case Types.TIMESTAMP: {
                    Timestamp timestampValue = rs.getTimestamp(columnIndex);
                    row.put(col, timestampValue);
                    break;
                }
                default: {
                    row.put(col, rs.getObject(columnIndex));
                    break;
                }
            }
        }
        return row;
    }

    /**
     * Same type mapping as getRow, but into an array indexed by column position minus one, with no
     * names and without skipping the Oracle paging column.
     */
    public static Object[] getRowObjects(ResultSet rs) throws SQLException {
        int count = rs.getMetaData().getColumnCount();
        Object[] rows = new Object[count];
        for (int columnIndex = 1; columnIndex <= count; columnIndex++) {
            int columnType = rs.getMetaData().getColumnType(columnIndex);
            switch (columnType) {
                case Types.CHAR:
                case Types.NCHAR:
                case Types.LONGNVARCHAR:
                case Types.LONGVARCHAR:
                case Types.NVARCHAR:
                case Types.VARCHAR: {
                    rows[columnIndex - 1] = rs.getString(columnIndex);
                    break;
                }
                case Types.BIT: {
                    rows[columnIndex - 1] = rs.getBoolean(columnIndex);
                    break;
                }
                case Types.TINYINT: {
                    rows[columnIndex - 1] = rs.getByte(columnIndex);
                    break;
                }
                case Types.BIGINT: {
                    rows[columnIndex - 1] = rs.getLong(columnIndex);
                    break;
                }
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY: {
                    rows[columnIndex - 1] = rs.getBytes(columnIndex);
                    break;
                }
                case Types.NUMERIC:
                case Types.DECIMAL: {
                    rows[columnIndex - 1] = rs.getBigDecimal(columnIndex);
                    break;
                }
                case Types.INTEGER: {
                    rows[columnIndex - 1] = rs.getInt(columnIndex);
                    break;
                }
                case Types.SMALLINT: {
                    rows[columnIndex - 1] = rs.getShort(columnIndex);
                    break;
                }
                case Types.FLOAT: {
                    rows[columnIndex - 1] = rs.getFloat(columnIndex);
                    break;
                }
                case Types.DOUBLE: {
                    rows[columnIndex - 1] = rs.getDouble(columnIndex);
                    break;
                }
                case Types.DATE: {
                    rows[columnIndex - 1] = rs.getDate(columnIndex);
                    break;
                }
                case Types.TIME: {
                    rows[columnIndex - 1] = rs.getTime(columnIndex);
                    break;
                }
                case Types.TIMESTAMP: {
                    rows[columnIndex - 1] = rs.getTimestamp(columnIndex);
                    break;
                }
                default: {
                    rows[columnIndex - 1] = rs.getObject(columnIndex);
                    break;
                }
            }
        }
        return rows;
    }

    /**
     * Lower-cases only the four listed table names, matched in any case; any other name is
     * returned unchanged.
     */
    public static String lowTable(String table) {
        if ("T_EPM_VOUCHER".equalsIgnoreCase(table)
                || "T_BCM_MDDATA".equalsIgnoreCase(table)
                || "T_EPM_CASHFLOW".equalsIgnoreCase(table)
                || "T_EPM_BALANCE".equalsIgnoreCase(table)
        ) {
            return table.toLowerCase(Locale.ROOT);
        }
        return table;
    }

    /**
     * Builds a count statement. Without a group, a non-DISTINCT field list is replaced by COUNT(1)
     * AS F_COUNT. With a group or DISTINCT fields, the built SELECT is later wrapped as SELECT
     * COUNT(1) AS F_COUNT FROM (...) T. An empty where becomes WHERE 1=1 and an empty join becomes
     * empty text; unknown types leave sql null.
     */
    public static String buildCountSQl(IDataSource ds, String table, String fields, String where, String group, String join) {
        String sql = null;
        if (StringUtils.isEmpty(where)) {
            where = "WHERE 1=1";
        }
        boolean isGroup = !StringUtils.isEmpty(group);
        if (StringUtils.isEmpty(group)) {
            group = "";
            if (!fields.startsWith("DISTINCT ")) {
                fields = " COUNT(1) AS F_COUNT ";
            }
        }
        if (StringUtils.isEmpty(join)) {
            join = "";
        }
        switch (ds.getType()) {
            case POSTGRESQL:
            case POSTGRESQL_NEW:
            case MYSQL:
            case CURRENTDB:
            case SELF:
                String ckFinal = "";
                table = table.toLowerCase(Locale.ROOT);
                // For ClickHouse routes whose table is a ReplacingMergeTree, FINAL follows the
                // table name, so replaced rows are not counted twice.
                if ("ClickHouse".equalsIgnoreCase(ds.getDbType()) && DbMetaDataUtils.isReplacingMergeTree(ds, table, true)) {
                    ckFinal = " FINAL ";
                }
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group;
                break;
            case ORACLE:
            case SQLSERVER:
                // Oracle and SQL Server both use the quoted, upper-cased table name.
                sql = "SELECT " + fields + " FROM " + addQuotesAndUpperCase(table) + " " + join + where + " " + group;
                break;
            case KD_CLICKHOUSE:
                // Applies the same is_deleted=0 filter as buildSelectSQl.
                if (DbMetaDataUtils.columnExists(ds, table, "is_deleted")) {
                    if ("WHERE 1=1".equalsIgnoreCase(where)) {
                        where = "WHERE is_deleted=0";
                    } else {
                        where = "WHERE is_deleted=0 AND " + where.trim().substring(6);
                    }
                }
                // With a join, the main table becomes a FINAL-or-plain subquery aliased by its own
                // name, and each joined table that is a ReplacingMergeTree is wrapped the same way
                // by replaceJoinTableWithFinal.
                boolean isFinal = isReplacingMergeTree(ds, table);
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + getCKFinal(isFinal) + where + " " + group;
                if (StringUtils.isNotEmpty(join)) {
                    sql = "SELECT " + fields + " FROM (SELECT * FROM " + table.toLowerCase(Locale.ROOT) + getCKFinal(isFinal) + ") AS "
                            + table.toLowerCase(Locale.ROOT) + " " + replaceJoinTableWithFinal(ds, join) + where + " " + group;
                }
                break;
            default:
                break;
        }
        if (isGroup || fields.startsWith("DISTINCT ")) {
            // For a sharded, grouped table, the text between SELECT and the first FROM becomes a
            // COUNT(DISTINCT concat...) over the selected fields, and everything from the
            // lower-case 'group by' on is dropped. E.g. 'SELECT a,b FROM t WHERE 1=1 group by a,b'
            // gives SELECT COUNT(DISTINCT concat(a, concat(',', b ))) AS F_COUNT FROM followed by
            // ' t WHERE 1=1 '.
            if (isGroup && ShardingHelper.isSharding(table) && null != sql) {
                String[] tempSql = sql.substring("SELECT".length() + 1).split("group by")[0].split("FROM");
                sql = "SELECT COUNT(DISTINCT " + buildConcatExpr(tempSql[0].split(","), ",") + ") AS F_COUNT FROM " + tempSql[1];
            } else {
                sql = "SELECT COUNT(1) AS F_COUNT FROM (" + sql + ") T";
            }
        }
        return sql;
    }

    /**
     * Wraps a name in double quotes and upper-cases it, unless it already starts with a quote;
     * null passes through unchanged.
     */
    public static String addQuotesAndUpperCase(String s) {
        if (null != s && !s.startsWith("\"")) {
            return "\"" + s.toUpperCase(Locale.ROOT) + "\"";
        } else {
            return s;
        }
    }

    public static String getWhere(String sql) {
        return getWhere(sql, true);
    }

    /**
     * Returns the tail of sql starting at the first lower-case 'where', or at the first 'WHERE' if
     * there is no lower-case one. containWhere false also drops the five keyword letters, e.g.
     * 'SELECT a FROM t WHERE b=1' gives 'WHERE b=1' or ' b=1'.
     */
    public static String getWhere(String sql, boolean containWhere) {
        int index = sql.indexOf("where");
        if (index < 0) {
            index = sql.indexOf("WHERE");
        }
        int offset = containWhere ? 0 : 5;
        String where = sql.substring(index + offset, sql.length());
        return where;
    }

    /**
     * Variant of select with no 100-row cap and no handler. SELF sources use the
     * SqlConverter-then-raw fallback; JDBC sources bind Date parameters as Timestamp and close the
     * result set, statement and connection in finally. A null connection returns null.
     */
    public static List<Map<String, Object>> select(IDataSource ds, String sql, Object[] params) {
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                SqlBuilder sqlBuilder = null;
                try {
                    sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
                    return DB.query(ds.dbRoute(), sqlBuilder, (ResultSet rs) -> {
                        try {
                            List<Map<String, Object>> rows = new ArrayList<>(16);
                            while (rs.next()) {
                                rows.add(getRow(rs));
                            }
                            return rows;
                        } catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    });
                } else {
                    return DB.query(ds.dbRoute(), sql, params, (ResultSet rs) -> {
                        try {
                            List<Map<String, Object>> rows = new ArrayList<>(16);
                            while (rs.next()) {
                                rows.add(getRow(rs));
                            }
                            return rows;
                        } catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    });
                }

            } else {
                Connection conn = ds.getConnection();
                if (null == conn) {
                    return null;
                }
                PreparedStatement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = conn.prepareStatement(sql);
                    if (null != params && params.length > 0) {
                        for (int i = 0; i < params.length; i++) {
                            if (params[i] instanceof Date) {
                                Date date = (Date) params[i];
                                stmt.setTimestamp(i + 1, new java.sql.Timestamp(date.getTime()));
                            } else {
                                stmt.setObject(i + 1, params[i]);
                            }
                        }
                    }
                    rs = stmt.executeQuery();
                    List<Map<String, Object>> rows = new ArrayList<>(16);
                    while (rs.next()) {
                        rows.add(getRow(rs));
                    }
                    return rows;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                } finally {
                    close(rs, stmt, conn);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(sql);
            String message = except(e, sql);
            querySecureException(e);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            } else {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                        "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。", "DbQueryUtils_3", "epm-epml-common"), e);
            }
        }
    }

    /**
     * Delegates the primary key lookup to DbMetaDataUtils; buildSelectSQl uses the first entry as
     * the SQL Server ordering field.
     */
    public static List<String> getPrimaryKeys(IDataSource ods, String table) {
        return DbMetaDataUtils.getPrimaryKeys(ods, table);
    }

    /**
     * Returns a DataSet without any row cap. SELF sources get a platform DataSet named
     * ActiveDbDataSet, with the SqlConverter-then-raw fallback. JDBC sources get an
     * ActiveDbDataSet that takes over the open connection, statement and result set; the statement
     * and connection are closed here only on failure.
     */
    public static DataSet queryBizResultDataSet(IDataSource ds, String sql, Object[] params) {
        Connection conn = null;
        PreparedStatement preparedStatement = null;
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                SqlBuilder sqlBuilder = null;
                try {
                    sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                if ((sqlBuilder != null && !sqlBuilder.isEmpty())) {
                    return DB.queryDataSet("ActiveDbDataSet", ds.dbRoute(), sqlBuilder);
                }
                return DB.queryDataSet("ActiveDbDataSet", ds.dbRoute(), sql, params);
            } else {
                conn = ds.getConnection();
                if (null == conn) {
                    return null;
                }
                preparedStatement = conn.prepareStatement(sql);
                if (null != params && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        preparedStatement.setObject(i + 1, params[i]);
                    }
                }
                ResultSet rs = preparedStatement.executeQuery();
                return new ActiveDbDataSet(conn, rs, preparedStatement);
            }
        } catch (Exception e) {
            close(preparedStatement, conn);
            log.error(e.getMessage(), e);
            log.error(sql);
            querySecureException(e);
            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            } else {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                        "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。", "DbQueryUtils_3", "epm-epml-common"), e);
            }
        }
    }

    /**
     * Adds the table's system primary column to an 'INSERT ... (cols) VALUES (...)' statement and
     * appends its value to each parameter row. When keys are given, the value is the EtlUtil.hash
     * result over the key fields, joined as hash[0]_hash[1]; otherwise it is the row's fid value.
     * sql is returned unchanged when the table has no such column or the column list already
     * contains it.
     */
    public static String insertSqlAddSysPrimaryField(String dbRoute, String table, String sql, List<Object[]> paramsList, Set<String> keys) {
        String sysPrimary = getSysPrimary(dbRoute, table);
        if (StringUtils.isEmpty(sysPrimary)) {
            return sql;
        }
        Map<String, Integer> fieldIdxMap = new HashMap<>(8);
        String lowerCaseSql = sql.toLowerCase(Locale.ROOT);
        // The column list is the lower-cased text between the first '(' and the next ')', split on
        // commas and trimmed; each column's position is recorded so its parameter value can be
        // found by name.
        int pos = lowerCaseSql.indexOf("(");
        String fields = lowerCaseSql.substring(pos + 1);
        pos = fields.indexOf(")");
        fields = fields.substring(0, pos);
        String[] fArray = fields.split(",");
        int iIdx = -1;
        for (int i = 0; i < fArray.length; i++) {
            String field = fArray[i].trim();
            if ("fid".equals(field)) {
                iIdx = i;
            }
            fieldIdxMap.put(field, i);
        }
        if (fieldIdxMap.containsKey(sysPrimary)) {
            return sql;
        }
        // Walks back from 'values' to the ')' that closes the column list and inserts ',column'
        // before it, then swaps the final ')' for ',?)'. E.g. 'INSERT INTO t (fid,a) VALUES (?,?)'
        // becomes 'INSERT INTO t (fid,a,_sys_primary) VALUES (?,?,?)'.
        pos = lowerCaseSql.indexOf("values");
        String c = "";
        while (!")".equals(c) && pos > 0) {
            pos--;
            c = String.valueOf(lowerCaseSql.charAt(pos));
        }
        sql = sql.substring(0, pos) + "," + sysPrimary + sql.substring(pos);
        pos = sql.length() - 1;
        sql = sql.substring(0, pos) + ",?)";
        // Without keys the fid column must be in the list, because its value is copied into the
        // new column.
        if (null == keys || keys.isEmpty()) {
            if (iIdx < 0) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, "The primary key field of the table is not set.");
            }
        }
        List<Object[]> newRows = new ArrayList<>(16);
        for (Object[] arr : paramsList) {
            Object[] row = new Object[arr.length + 1];
            System.arraycopy(arr, 0, row, 0, arr.length);
            if (null != keys && !keys.isEmpty()) {
                // Keys are lower-cased and sorted, so the hash input order does not depend on the
                // set's iteration order; a key that is not in the column list throws.
                String[] array = keys.toArray(new String[0]);
                Arrays.setAll(array, i -> array[i].toLowerCase());
                Arrays.sort(array);
                String[] numbers = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    if (!fieldIdxMap.containsKey(array[i])) {
                        throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format("Empty %1$s:%2$s error.", "primaryKey Field", array[i]));
                    }
                    numbers[i] = D.s(arr[fieldIdxMap.get(array[i])]);
                }
                String[] hash = EtlUtil.hash(numbers);
                row[arr.length] = hash[0] + "_" + hash[1];
            } else {
                row[arr.length] = arr[iIdx];
            }
            newRows.add(row);
        }
        // paramsList is refilled in place, so the caller's own list now holds the extended rows.
        paramsList.clear();
        paramsList.addAll(newRows);
        return sql;
    }

    /**
     * For a ClickHouse route the ClickHouse data source is asked; otherwise the route's table is
     * checked for _sys_primary, then f_sys_primary, and null means neither exists.
     */
    public static String getSysPrimary(String dbRoute, String tableName) {
        if (EpbsDataSourceFactory.isClickhouse(dbRoute)) {
            AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(dbRoute, true);
            return getSysPrimary(ckDs, tableName);
        }
        if (DB.existColumn(new DBRoute(dbRoute), tableName, "_sys_primary")) {
            return "_sys_primary";
        } else if (DB.existColumn(new DBRoute(dbRoute), tableName, "f_sys_primary")) {
            return "f_sys_primary";
        }
        return null;
    }

    /**
     * Same lookup on a given data source, _sys_primary first. The two columnExists calls pass
     * different boolean flags, and after a _sys_primary hit the source's connection is fetched and
     * closed here.
     */
    public static String getSysPrimary(AbsDataSource ckDs, String tableName) {
        if (DbMetaDataUtils.columnExists(ckDs, tableName, "_sys_primary", false)) {
            try {
                close(ckDs.getConnection());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            return "_sys_primary";
        } else if (DbMetaDataUtils.columnExists(ckDs, tableName, "f_sys_primary", true)) {
            return "f_sys_primary";
        }
        return null;
    }

    /**
     * Returns how many rows a one-row probe finds, so 0 means no row matches and 1 means at least
     * one does; a null connection also gives 0. The probe selects the table's first listed column
     * under the where condition, limited to one row in each dialect, and binds the where variables
     * as parameters.
     */
    public static int isEmpty(IDataSource ds, String table, EpdmWhere where) {
        String sql = null;
        if (null == where || StringUtils.isEmpty(where.getCondition())) {
            where = new EpdmWhere("WHERE 1=1");
        }
        List<String> fields = DbMetaDataUtils.columnList(ds, table);
        switch (ds.getType()) {
            case POSTGRESQL:
            case POSTGRESQL_NEW:
                sql = "SELECT " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where + "  LIMIT 1 OFFSET 0";
                break;
            case MYSQL:
                sql = "SELECT " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where + "  LIMIT 1";
                break;
            case ORACLE:
                // ROWNUM<=1 is joined with AND, which relies on where holding a WHERE clause; the
                // default above supplies one when it is empty.
                sql = "SELECT " + fields.get(0) + " FROM " + addQuotesAndUpperCase(table) + " " + where + " AND ROWNUM<=1 ";
                break;
            case SQLSERVER:
                // SQL Server needs an ORDER BY for OFFSET ... FETCH, so the probe orders by the
                // same first column.
                sql = "SELECT " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where + "  ORDER BY " + fields.get(0)
                        + " " + " OFFSET 0 ROWS FETCH NEXT 1 ROWS ONLY";
                break;
            case CURRENTDB:
            case SELF:
                sql = "SELECT TOP 1 " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where;
                break;
            case KD_CLICKHOUSE:
                String sysPrimary = "fid";
                if (DbMetaDataUtils.columnExists(ds, table, "_sys_primary")) {
                    sysPrimary = "_sys_primary";
                } else if (DbMetaDataUtils.columnExists(ds, table, "f_sys_primary")) {
                    sysPrimary = "f_sys_primary";
                }
                // Applies the same is_deleted=0 filter as buildSelectSQl, this time on the
                // EpdmWhere condition text.
                if (DbMetaDataUtils.columnExists(ds, table, "is_deleted")) {
                    if ("WHERE 1=1".equalsIgnoreCase(where.getCondition())) {
                        where = new EpdmWhere("WHERE is_deleted=0");
                    } else {
                        where = new EpdmWhere("WHERE is_deleted=0 AND " + where.getCondition().trim().substring(6));
                    }
                }
                String limit = " LIMIT 1";
                sql = ClickHouseHelper.buildSelectWithArgMax(table, Collections.singletonList(fields.get(0)), sysPrimary, where, "", limit);
                break;
            default:
                break;
        }
        try {
            if (ds.getType() == DBTypeEnum.SELF) {
                SqlBuilder sqlBuilder = null;
                try {
                    sqlBuilder = SqlConverter.toSqlBuilder(sql, where.getVars());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
                    return DB.query(ds.dbRoute(), sqlBuilder, (ResultSet rs) -> {
                        try {
                            List<Object> values = new ArrayList<>(2);
                            while (rs.next()) {
                                values.add(rs.getObject(1));
                            }
                            return values;
                        } catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    }).size();
                } else {
                    return DB.query(ds.dbRoute(), sql, where.getVars(), (ResultSet rs) -> {
                        try {
                            List<Object> values = new ArrayList<>(2);
                            while (rs.next()) {
                                values.add(rs.getObject(1));
                            }
                            return values;
                        } catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    }).size();
                }
            } else {
                Connection conn = ds.getConnection();
                if (null == conn) {
                    return 0;
                }
                PreparedStatement stmt = null;
                ResultSet rs = null;
                try {
                    Object[] params = where.getVars();
                    stmt = conn.prepareStatement(sql);
                    if (null != params && params.length > 0) {
                        for (int i = 0; i < params.length; i++) {
                            if (params[i] instanceof Date) {
                                Date date = (Date) params[i];
                                stmt.setTimestamp(i + 1, new java.sql.Timestamp(date.getTime()));
                            } else {
                                stmt.setObject(i + 1, params[i]);
                            }
                        }
                    }
                    rs = stmt.executeQuery();
                    List<Object> values = new ArrayList<>(2);
                    while (rs.next()) {
                        values.add(rs.getObject(1));
                    }
                    return values.size();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                } finally {
                    close(rs, stmt, conn);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(sql);
            querySecureException(e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        }
    }

    /**
     * Turns any exception whose message mentions wrapSQLTimeoutException into the localized 'query
     * timed out, refine the filter and retry' error; otherwise it returns and the caller's own
     * handling continues.
     */
    private static void querySecureException(Exception e) {
        if (null != e.getMessage() && e.getMessage().contains("wrapSQLTimeoutException")) {
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager
                    .loadKDString("查询超时请优化过滤条件重试。", "DbQueryUtils_7", "epm-epbs-common"), e);
        }
    }

    /**
     * 通用 CONCAT 表达式
     *
     * @param fields    字段
     * @param separator 分隔符
     * @return 拼接表达式
     */
    public static String buildConcatExpr(String[] fields, String separator) {
        // Builds nested two-argument concat calls, e.g. [a,b,c] with ',' gives concat(concat(a,
        // concat(',', b)), concat(',', c)). A single field is returned as is, no fields give '',
        // and the separator is placed inside quotes without escaping.
        if (fields.length == 0) {
            return "''";
        }
        String result = fields[0];
        for (int i = 1; i < fields.length; i++) {
            result = "concat(" + result + ", concat('" + separator + "', " + fields[i] + "))";
        }
        return result;
    }

}
