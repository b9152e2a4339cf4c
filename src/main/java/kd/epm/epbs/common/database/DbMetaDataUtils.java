/*
 * Answers metadata questions about a table for a data source: whether it or a column exists, its
 * column names, column details and primary keys, and whether it is a ReplacingMergeTree table.
 * Sources of type SELF or CURRENTDB mostly go through the platform DB calls keyed by their route.
 * When their database type is ClickHouse, most lookups instead query, over JDBC, a data source
 * fetched from EpbsDataSourceFactory by the same route key. Other source types are read through
 * DatabaseMetaData on their own connection. Every lookup except columnExists is memoized:
 * columnList in the temporary cache from CacheGenFactory, the rest in dbConfigCache, under keys
 * built from the route key (or NULL) and the table name. clearAllCache and removeCache drop both
 * caches.
 */
package kd.epm.epbs.common.database;

import com.alibaba.fastjson.JSON;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.FieldInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.cache.CustomLocalMemoryCache;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;

/**
 * 数据库元数据获取
 */
public class DbMetaDataUtils {

    private static final Log log = LogFactory.getLog(DbMetaDataUtils.class);

    /**
     * Settings for dbConfigCache; they are filled in the static block before the cache is built
     * from them, so any change must stay ahead of the CustomLocalMemoryCache constructor.
     */
    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

    /**
     * Process-local cache shared by fieldInfoList, isReplacingMergeTree, tableExists and
     * getPrimaryKeys. Entries from different methods are kept apart only by their key prefixes.
     */
    private static final ICache dbConfigCache;

    static {
        // Entries expire after a timeout of 300, and the cache holds at most 2000 items.
        cacheConfig.setTimeout(300);
        cacheConfig.setMaxItemSize(2000);
        dbConfigCache = new CustomLocalMemoryCache(cacheConfig);
    }

    /**
     * 字段是否存在
     * @param ods IDataSource - 目标数据库
     * @param table String - 表名
     * @param column String - 字段
     * @return boolean - true：存在 false：不存在
     */
    public static boolean columnExists(IDataSource ods, String table, String column) {
        // Defaults autoClose to true, so the JDBC path closes the connection it opened.
        return columnExists(ods, table, column, true);
    }

    /**
     * 字段是否存在
     * @param ods IDataSource - 目标数据库
     * @param table String - 表名
     * @param column String - 字段
     * @param  autoClose boolean - 是否自动关闭Connection
     * @return boolean - true：存在 false：不存在
     */
    public static boolean columnExists(IDataSource ods, String table, String column, boolean autoClose) {
        // Not cached, so every call reaches the database. For SELF or CURRENTDB sources the
        // platform existColumn is used. The only exception is ClickHouse, whose columns are read
        // from a separate data source over JDBC.
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            if ("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                // The second argument asks the factory for a ClickHouse-capable data source for
                // the same route key; the route's own DB API is not used for this type.
                AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                return columnExistsJdbc(ckDs, table, column, autoClose);
            } else {
                return DB.existColumn(ods.dbRoute(), table, column);
            }
        }
        // Any other source type reads DatabaseMetaData.getColumns, filtered by the source's
        // schema, the table and the exact column.
        return columnExistsJdbc(ods, table, column, autoClose);
    }

    public static List<FieldInfo> fieldInfoList(IDataSource ods, String table) {
        // Defaults autoClose to true.
        return fieldInfoList(ods, table, true);
    }


    /**
     * Clears dbConfigCache and the columnList entries, which live in the temporary cache.
     */
    public static void clearAllCache() {
        dbConfigCache.invalidateAll();
        // columnList entries live in the shared temporary cache, not in dbConfigCache, so only
        // keys with that prefix are removed and other users' entries stay.
        CacheGenFactory.getTemporaryCache().invalidateStartsWithKey("epbs_DbMetaDataUtils_columnList_");
    }

    /**
     * Synchronized on the class, so concurrent loads of the same table run one at a time. The key
     * prefix reads columnExists, but the key is used only here. Neither autoClose nor the schema
     * is part of the key, so a cached list is returned whatever flag a later caller passes.
     */
    public static synchronized List<FieldInfo> fieldInfoList(IDataSource ods, String table, boolean autoClose) {
        String cacheKey;
        if (null == ods.dbRoute()) {
            cacheKey = "epbs_DbMetaDataUtils_columnExists_NULL_" + table;
        } else {
            cacheKey = "epbs_DbMetaDataUtils_columnExists_" + ods.dbRoute().getRouteKey() + '_' + table;
        }
        return dbConfigCache.getOrLoad(cacheKey,
                () -> {
                    // The loader picks its source the same way columnExists does: platform field
                    // info for SELF/CURRENTDB, a ClickHouse data source for that type, and JDBC
                    // metadata for everything else.
                    if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                        if ("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                            AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                            return fieldInfoListJdbc(ckDs, table, autoClose);
                        } else {
                            try {
                                List<FieldInfo> infoList = DB.getFieldInfo(ods.dbRoute(), table);
                                // Type names "timestamp" and "time", in any case, get their JDBC
                                // type forced to Types.TIMESTAMP or Types.TIME. For example, a
                                // field reported with data type "TIMESTAMP" ends with JDBCDataType
                                // Types.TIMESTAMP. Other fields keep what getFieldInfo set.
                                if (CollectionUtils.isNotEmpty(infoList)) {
                                    for (FieldInfo info : infoList) {
                                        String dataType = info.getDataType();
                                        if ("timestamp".equalsIgnoreCase(dataType)) {
                                            info.setJDBCDataType(Types.TIMESTAMP);
                                        } else if ("time".equalsIgnoreCase(dataType)) {
                                            info.setJDBCDataType(Types.TIME);
                                        }
                                    }
                                }
                                return infoList;
                            } catch (Exception ex) {
                                // If getFieldInfo throws, column details are taken from the
                                // metadata of a probe query instead. The column list for that
                                // query comes from the platform getColumnNames.
                                List<String> columnNames = DB.getColumnNames(ods.dbRoute(), table);
                                StringJoiner fields = new StringJoiner(",");
                                for (String column : columnNames) {
                                    fields.add(column);
                                }
                                // For columns A and B this builds "SELECT TOP 1 A,B FROM T WHERE
                                // 1=? ", bound with 1 so the condition holds. Only the result set
                                // metadata is read; the returned row is never used.
                                String sql = "SELECT TOP 1 " + fields + " FROM " + table + " WHERE 1=? ";
                                // Field ids follow result-set positions starting at 1. Precision
                                // and scale come from ResultSetMetaData, and no length or default
                                // value is set on this path.
                                return DB.query(ods.dbRoute(), sql, new Object[]{1}, rs -> {
                                    List<FieldInfo> columns = new ArrayList<>(8);
                                    ResultSetMetaData metaData = rs.getMetaData();
                                    int columnCount = metaData.getColumnCount();
                                    for (int i = 1; i <= columnCount; i++) {
                                        FieldInfo fieldInfo = new FieldInfo();
                                        fieldInfo.setFieldName(metaData.getColumnName(i));
                                        fieldInfo.setDataType(metaData.getColumnTypeName(i));
                                        fieldInfo.setFieldId(i);
                                        fieldInfo.setDataPrecision(metaData.getPrecision(i));
                                        fieldInfo.setDataScale(metaData.getScale(i));
                                        fieldInfo.setNullable(D.x(metaData.isNullable(i)));
                                        fieldInfo.setJDBCDataType(metaData.getColumnType(i));
                                        columns.add(fieldInfo);
                                    }
                                    return columns;
                                });
                            }
                        }
                    }
                    // Any other source type is read through JDBC metadata on its own connection.
                    return fieldInfoListJdbc(ods, table, autoClose);
                });
    }


    /**
     * 获取表字段
     *
     * @param ods   IDataSource - 目标数据库
     * @param table String - 表名
     * @return List<String> - 表字段列表
     */
    public static List<String> columnList(IDataSource ods, String table) {
        // Defaults autoClose to true.
        return columnList(ods, table, true);
    }

    /**
     * 获取表字段
     *
     * @param ods       IDataSource - 目标数据库
     * @param table     String - 表名
     * @param autoClose boolean - 是否自动关闭Connection
     * @return List<String> - 表字段列表
     */
    public static synchronized List<String> columnList(IDataSource ods, String table, boolean autoClose) {
        // Cached in the temporary cache under a columnList prefix, which is exactly what
        // clearAllCache invalidates by prefix. As with fieldInfoList, autoClose and schema do not
        // affect the key.
        String cacheKey;
        if (null == ods.dbRoute()) {
            cacheKey = "epbs_DbMetaDataUtils_columnList_NULL_" + table;
        } else {
            cacheKey = "epbs_DbMetaDataUtils_columnList_" + ods.dbRoute().getRouteKey() + '_' + table;
        }
        return CacheGenFactory.getTemporaryCache().getOrLoad(cacheKey,
                () -> {
                    if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                        if ("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                            AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                            return columnListJdbc(ckDs, table, autoClose);
                        } else {
                            // Non-ClickHouse SELF/CURRENTDB sources take the column names straight
                            // from the platform API.
                            return DB.getColumnNames(ods.dbRoute(), table);
                        }
                    }
                    return columnListJdbc(ods, table, autoClose);
                });
    }


    /**
     * 判断是否 ReplacingMergeTree 引擎表
     *
     * @param ods IDataSource - 目标数据库
     * @param table String - 表名
     * @param autoClose boolean - 是否自动关闭Connection
     * @return Boolean - true：是 false：否
     */
    public static Boolean isReplacingMergeTree(IDataSource ods, String table, boolean autoClose) {
        // The key has a separate NULL form for sources without a route. The result is cached in
        // dbConfigCache as a Boolean.
        String cacheKey;
        if (null == ods.dbRoute()) {
            cacheKey = "epbs_DbMetaDataUtils_isReplacingMergeTree__NULL_" + table;
        } else {
            cacheKey = "epbs_DbMetaDataUtils_isReplacingMergeTree_" + ods.dbRoute().getRouteKey() + '_' + table;
        }
        return dbConfigCache.getOrLoad(cacheKey,
                () -> {
                    if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                        // Existence is checked through the route first, so a missing table yields
                        // false without asking ClickHouse about its engine.
                        if (!DB.exitsTable(ods.dbRoute(), table)) {
                            return false;
                        }
                        if ("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                            AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                            return DbQueryUtils.isReplacingMergeTree(ckDs, table, autoClose);
                        } else {
                            // Only ClickHouse tables can answer true on the SELF/CURRENTDB branch;
                            // any other database type is reported as false.
                            return false;
                        }
                    }
                    // Sources that are not SELF/CURRENTDB are checked by DbQueryUtils on the
                    // source itself, whatever their database type.
                    return DbQueryUtils.isReplacingMergeTree(ods, table, autoClose);
                });
    }

    public static void removeCache() {
        // Same effect as clearAllCache, but a failure while clearing is logged instead of reaching
        // the caller.
        try {
            clearAllCache();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 表名可以加schema 包含 数据库类型 ，schema 会自动判断，IDataSource 类型智能获取schema
     */
    public static synchronized boolean tableExists(IDataSource ods, String table, String schema, boolean autoClose) throws SQLException {
        // A null source or a source without a type yields false before any key is built, so
        // nothing is cached for it.
        if (null == ods || null == ods.getType()) {
            return false;
        }
        // Unlike the other keys, this one includes the schema: for example route R, schema null
        // and table T_A give "epbs_DbMetaDataUtils_tableExists_R_null_T_A". autoClose is still not
        // part of the key.
        String cacheKey = "epbs_DbMetaDataUtils_tableExists_" + (null == ods.dbRoute() ? "NULL" : ods.dbRoute().getRouteKey()) + '_' + schema + '_' + table;
        return dbConfigCache.getOrLoad(cacheKey, () -> {
            // Logs the thread id with the key, so loads that miss the cache can be matched to
            // callers.
            log.info(Thread.currentThread().getId() + " - " + cacheKey);
            if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                if ("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                    AbsDataSource ckDs = null;
                    try {
                        // In the ClickHouse branch the finally block closes the data source's
                        // connection whatever autoClose says. Any failure is rethrown as
                        // EpbsDBException.
                        ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                        return ckDs.tableExists(table, schema);
                    } catch (Exception e) {
                        throw new EpbsDBException(e.getMessage(), e);
                    } finally {
                        try {
                            if (null != ckDs && null != ckDs.getConnection()) {
                                ckDs.getConnection().close();
                            }
                        } catch (Exception ex) {
                            log.error(ex.getMessage(), ex);
                        }
                    }
                } else {
                    // Other SELF/CURRENTDB databases ask the platform with only the route and
                    // table; the schema argument is not passed on.
                    return DB.exitsTable(ods.dbRoute(), table);
                }
            }
            boolean flag = false;
            ResultSet rs = null;
            Connection conn = null;
            try {
                conn = ods.getConnection();
                // A source that yields no connection reports the table as missing instead of
                // throwing.
                if (null == conn) {
                    return flag;
                }
                DatabaseMetaData metaData = conn.getMetaData();
                // The catalog is null and only objects of type TABLE match, so views are not
                // counted as tables.
                rs = metaData.getTables(null, schema, table, new String[]{"TABLE"});
                flag = readTableExists(table, rs, metaData, schema);
                // Metadata name matching can be case-sensitive. A miss is retried with the name
                // lower-cased under Locale.ROOT, e.g. "T_A" becomes "t_a", so the result does not
                // depend on the server locale. The first result set is closed before the retry
                // replaces it.
                if (!flag) {
                    // 大小写问题
                    rs.close();
                    rs = metaData.getTables(null, schema, table.toLowerCase(Locale.ROOT), new String[]{"TABLE"});
                    flag = readTableExists(table.toLowerCase(Locale.ROOT), rs, metaData, schema);
                }
            } catch (Exception e) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, e.getMessage(), e);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException se) {
                    log.error(se.getMessage());
                }
                if (autoClose && null != conn) {
                    try {
                        conn.close();
                    } catch (SQLException se) {
                        log.error(se.getMessage());
                    }
                }
            }
            return flag;
        });
    }

    /**
     * Returns true if rs already has a row. Otherwise, for a name holding a dot after its first
     * character, it splits at the last dot and tries two lookups. For "dbo.T_A" it tries table
     * "T_A" under the given schema, then table "T_A" under schema "dbo". For "db.dbo.XX" the
     * prefix is "db.dbo" and the table is "XX".
     */
    private static boolean readTableExists(String table, ResultSet rs, DatabaseMetaData metaData, String schema) throws SQLException {
        boolean flag = rs.next();
        if (!flag) {
            int pos = table.indexOf(".");
            // A name beginning with a dot (pos 0) is not split.
            if (pos > 0) {
                pos = table.lastIndexOf(".");
                // mssql:dbo.XX
                rs = metaData.getTables(null, schema, table.substring(pos + 1), new String[]{"TABLE"});
                flag = rs.next();
                rs.close();
                if (!flag) {
                    // oracle:xxx.dbo.XX
                    rs = metaData.getTables(null, table.substring(0, pos), table.substring(pos + 1), new String[]{"TABLE"});
                    flag = rs.next();
                    rs.close();
                }
            }
        }
        return flag;
    }


    //============================= Jdbc Below ================================================


    private static boolean columnExistsJdbc(IDataSource ods, String table, String column, boolean autoClose) {
        // Shared by both columnExists paths. It answers true as soon as getColumns returns one row
        // for the schema, table and column. A null connection throws CUD_1001; the catch below
        // wraps that and any other failure again with the localized message naming table.column.
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, ods.getSchema(), table, column);
            return rs.next();
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table + "." + column), e);
        } finally {
            // With autoClose false only the result set is closed, leaving the connection to
            // whoever owns the data source.
            if (autoClose) {
                DbQueryUtils.close(rs, conn);
            } else {
                DbQueryUtils.close(rs);
            }
        }
    }

    /**
     * Lists every column because the column pattern is null. Names come in the order the driver
     * returns them, and an unknown table gives an empty list, not an error.
     */
    private static List<String> columnListJdbc(IDataSource ods, String table, boolean autoClose) {
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            List<String> columns = new ArrayList<>(8);
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, ods.getSchema(), table, null);
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
            return columns;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table), e);
        } finally {
            if (autoClose) {
                DbQueryUtils.close(rs, conn);
            } else {
                DbQueryUtils.close(rs);
            }
        }
    }


    /**
     * Builds one FieldInfo per row of getColumns. COLUMN_SIZE fills both length and precision, and
     * ORDINAL_POSITION becomes the field id. The full list is logged as JSON before it is
     * returned.
     */
    private static List<FieldInfo> fieldInfoListJdbc(IDataSource ods, String table, boolean autoClose) {
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            List<FieldInfo> columns = new ArrayList<>(8);
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, ods.getSchema(), table, null);
            while (rs.next()) {
                FieldInfo fieldInfo = new FieldInfo();
                fieldInfo.setFieldName(rs.getString("COLUMN_NAME"));
                fieldInfo.setDataType(rs.getString("TYPE_NAME"));
                fieldInfo.setFieldId(rs.getInt("ORDINAL_POSITION"));
                fieldInfo.setDataLength(rs.getInt("COLUMN_SIZE"));
                fieldInfo.setDataPrecision(rs.getInt("COLUMN_SIZE"));
                fieldInfo.setDataScale(rs.getInt("DECIMAL_DIGITS"));
                fieldInfo.setDataDefault(rs.getString("COLUMN_DEF"));
                fieldInfo.setNullable(D.x(rs.getObject("IS_NULLABLE")));
                fieldInfo.setJDBCDataType(rs.getInt("DATA_TYPE"));
                columns.add(fieldInfo);
            }
            log.info("fieldInfoList - " + JSON.toJSONString(columns));
            return columns;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table), e);
        } finally {
            if (autoClose) {
                DbQueryUtils.close(rs, conn);
            } else {
                DbQueryUtils.close(rs);
            }
        }
    }


    /**
     * 获取表的主键
     */
    public static List<String> getPrimaryKeys(IDataSource ods, String table) {
        // Not synchronized, unlike the other cached lookups. The key holds the route key (or NULL)
        // and the table, but not the schema.
        String routeKey = (null == ods.dbRoute()) ? "NULL" : ods.dbRoute().getRouteKey();
        String cacheKey = "epbs_DbMetaDataUtils_primaryKeys_" + routeKey + "_" + table;
        return dbConfigCache.getOrLoad(cacheKey, () -> {
            // SELF/CURRENTDB sources, including ClickHouse ones, use the platform call; other
            // sources read DatabaseMetaData.getPrimaryKeys under their schema.
            if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                return DB.getPrimaryKeys(ods.dbRoute(), table);
            } else {
                List<String> primaryKeys = new ArrayList<>(4);
                ResultSet rs = null;
                Connection conn = null;
                try {
                    conn = ods.getConnection();
                    if (null == conn) {
                        throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
                    }
                    DatabaseMetaData metaData = conn.getMetaData();
                    rs = metaData.getPrimaryKeys(null, ods.getSchema(), table);
                    while (rs.next()) {
                        primaryKeys.add(rs.getString("COLUMN_NAME"));
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table), e);
                } finally {
                    // This path always closes both the result set and the connection, since it
                    // takes no autoClose flag.
                    DbQueryUtils.close(rs, conn);
                }
                // A table without a primary key yields an empty list, and that empty result is
                // handed to the cache like any other.
                return primaryKeys;
            }
        });

    }


}
