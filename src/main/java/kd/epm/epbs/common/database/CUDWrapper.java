/*
 * Builds and runs INSERT, UPDATE and DELETE statements against a configured data source, binding
 * rows given either as column-value maps or as positional arrays. Each public entry point
 * assembles the SQL text and runs the table name, field lists and conditions through the
 * ModelUtils checks and the local keyword check. It then either opens a JDBC connection from the
 * data source or, for the SELF and CURRENTDB types, hands the statement to the platform DB routing
 * API. Batched binding flushes whenever 5001 rows are pending and returns the flushed counts, to
 * which the caller adds the counts of its own final executeBatch. Inserts resolve a system
 * primary-key column per table and route, cache the hits in a shared ring map, and fill that
 * column for each row from a hash of the key fields or from fid.
 */
package kd.epm.epbs.common.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.epdm.EtlUtil;

/**
 * @Description CUD组件
 *
 **/
public abstract class CUDWrapper {
    protected String regex = "^[a-zA-Z0-9_]+$";
    /**
     * Each keyword ends in a space, so only a keyword followed by whitespace matches;
     * validitySQLKeywords turns tabs and newlines into spaces first, so those count as the
     * trailing space too.
     */
    protected final String[] keywords = new String[]{"DROP ","GRANT ","REVOKE ","ALTER ","TRUNCATE "};

    /**
     * Caches the system primary-key column name under "table@routeKey" with capacity 100; only
     * found columns are stored, so a table with neither column is looked up again on every call.
     */
    protected final RingHashMap<String, String> sysPrimaryCache = new RingHashMap<>(100);

    public abstract Log getLog();

    public abstract int updateBatchByPk(String pkName, AbsDataSource ods, String table, DynamicObjectCollection fieldQuery, List<Map<String, Object>> rows);
    /**
     *  更新补偿数据
     * - 语句：UPDATE table SET valueField=value... WHERE pkField=pkFieldValue
     * @param pkName 补偿字段名称
     * @param ods 数据源配置
     * @param table 表名
     * @param rows 需要补偿的数据
     * @return int 补偿总数
     */
    public int updateBatch(String pkName, AbsDataSource ods, String table, List<Map<String, Object>> rows){
        // An empty or null row list returns 0 before any metadata or connection is touched.
        if(CollectionUtils.isEmpty(rows)){
            return 0;
        }
        // Column names are lower-cased with Locale.ROOT before each row key is checked against
        // them; an unknown key aborts the whole batch before any SQL runs.
        List<String> columnList = DbMetaDataUtils.columnList(ods, table);
        List<String> columns = new ArrayList<>(columnList.size());
        columnList.forEach(column->columns.add(column.toLowerCase(Locale.ROOT)));
        int count = rows.size();
        if(StringUtils.isEmpty(pkName)){
            throw new EpbsDBException("Pk is null.");
        }
        // Each row becomes one positional parameter array: the non-key values in map iteration
        // order, then the primary-key value as the last parameter for the WHERE clause.
        List<Object[]> params = new ArrayList<>(count);
        StringJoiner setFields = new StringJoiner(",");
        for(Map<String, Object> row : rows){
            if(!row.containsKey(pkName)){
                throw new EpbsDBException(String.format("Pk %1$s does not exist.", pkName));
            }
            int size = row.size();
            Object[] vars = new Object[size];
            int i = 0;
            for(Map.Entry<String,Object> entry : row.entrySet()){
                if(!QFilterUtil.contains(columns, entry.getKey())){
                    throw new EpbsDBException(String.format("Field %1$s does not exist in table %2$s.", entry.getKey(), table));
                }
                // The key column, fid and the source's system key name are never written in SET,
                // so the statement does not change those columns.
                if(entry.getKey().equalsIgnoreCase(pkName) || "fid".equalsIgnoreCase(entry.getKey()) || entry.getKey().equalsIgnoreCase(ods.getSYS_PK_NAME())){
                    continue;
                }
                vars[i++] = entry.getValue();
                // The SET list is taken from the first row only, so every row must carry the same
                // keys in the same iteration order for values to reach the right columns. Example:
                // first row {fid=7, fname=a, fcode=b} with pkName fid gives "SET fname=?,fcode=?
                // WHERE fid=?" and parameters [a, b, 7], if the map iterates in that order.
                if(params.isEmpty()){
                    setFields.add(entry.getKey() + "=?");
                }
            }
            vars[i] = row.get(pkName);
            // vars was sized for the whole row, but skipped key fields leave empty slots at the
            // end, so the array is cut to the i bound values plus the key.
            params.add(java.util.Arrays.copyOf(vars, i + 1));
        }
        String update = "UPDATE "+table+" SET "+setFields+" WHERE "+pkName+"=?";
        // The table, key and SET names are validated after the text is built but before anything
        // is executed.
        ModelUtils.validityTable(table);
        ModelUtils.validityField(pkName);
        ModelUtils.validitySQLKeywords(setFields.toString());
        // External sources run on their own connection in one transaction committed after the
        // batch; SELF and CURRENTDB sources go through the platform batch API on the source's
        // route.
        if (ods.getType()!=DBTypeEnum.SELF && ods.getType()!=DBTypeEnum.CURRENTDB) {
            PreparedStatement stmtOut = null;
            Connection conn = null;
            try {
                conn = ods.getConnection();
                if (null == conn) {
                    // Without a connection nothing is written, yet the row count is still
                    // returned.
                    return count;
                }
                conn.setAutoCommit(false);
                stmtOut = conn.prepareStatement(update);
                this.setValues(stmtOut, params,false);
                stmtOut.executeBatch();
                conn.commit();
                stmtOut.clearBatch();
            } catch (Exception e) {
                getLog().error(e.getMessage(), e);
                throw new EpbsDBException(String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(), update));
            }finally {
                DbQueryUtils.close(stmtOut,conn);
            }
        }else {
            DB.executeBatch(ods.dbRoute(), update, params);
        }
        // The result is the number of input rows, not the number the database reported as updated.
        return count;
    }
    /**
     * 创建数据
     * - 语句：INSERT INTO table (field, ...) VALUES (value,...)
     * @param insert 插入SQL
     * @param keys 数据库字段
     * @param ods 数据源配置
     * @param table 表名
     * @param rows 数据
     * @return int 插入数据总量
     */
    public int create(String insert, Set<String> keys, AbsDataSource ods, String table, List<Object[]> rows){
        // Delegates to doCreate without field metadata, so each Object[] is bound positionally,
        // with Date values sent as Timestamp.
        return this.doCreate(insert,ods,null,rows);
    }

    /**
     * Builds an INSERT from the first row's keys and the field metadata, then binds every row by
     * datatype. rows must be non-empty because the first row decides the column list, and every
     * row must hold the same keys as that row so the placeholder count matches what setValues
     * binds.
     */
    public int create(AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows){
        String insertSql = "INSERT INTO "+table;
        StringBuilder cols = new StringBuilder();
        Map<String, Object> firstRow = rows.get(0);
        int size = 0;
        String sysPrimaryField = getSysPrimary(ods, table);
        boolean flag = sysPrimaryField != null;
        // 表存在系统主键字段时，追加该字段
        if (flag) {
            // The system key column is added to the caller's fields collection as a STRING entry,
            // so the column loop below includes it and setValues binds it with setString.
            DynamicObject dy = fields.addNew();
            dy.set("field", sysPrimaryField);
            dy.set("datatype", "STRING");
        }
        Set<String> containsSet = new HashSet<>(fields.size());
        for (DynamicObject dy : fields) {
            String field = dy.getString("field");
            // Metadata fields missing from the first row are left out, except the system key
            // column, which every row receives further down.
            if (!firstRow.containsKey(field) && (sysPrimaryField == null || !sysPrimaryField.equalsIgnoreCase(field))) {
                continue;
            }
            // 跳过重复的字段
            if (containsSet.contains(field)) {
                continue;
            }
            containsSet.add(field);
            if (cols.length() < 1) {
                cols.append(field);
            } else {
                cols.append(",").append(field);
            }
            size ++;
        }
        if (flag) {
            // For each row the system key is a hash over the metadata's key fields; when no hash
            // is produced the row's fid value is used as text, and a row with neither aborts the
            // insert.
            Set<String> pkFields = EtlUtil.getPkFields(fields);
            for (Map<String, Object> row : rows) {

                String sysPrimary = getSysPrimaryHash(pkFields, row);
                if (null == sysPrimary) {
                    if (row.containsKey(FID)) {
                        row.put(sysPrimaryField, D.s(row.get(FID)));
                        continue;
                    }
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format("Empty primaryKey Field:%s error.",FID));
                }
                row.put(sysPrimaryField, sysPrimary);
            }
        }
        ModelUtils.validityTable(table);
        ModelUtils.validitySQLKeywords(cols.toString());
        // size counts the columns kept above, so three columns give "(a,b,c) VALUES (?,?,?)".
        insertSql += "(" + cols + ") VALUES (" + buildValueSql(size) + ")";
        return this.create(insertSql, ods, fields, rows);
    }

    /**
     * Row key read as the fallback system key when no key-field hash is available.
     */
    public static final String FID = "fid";

    /**
     * 创建数据 SQL
     * - 语句：INSERT INTO table (field, ...) VALUES (value,...)
     * @param insertSql 插入SQL
     * @param ods 数据源配置
     * @param fields 表字段
     * @param rows 数据
     * @return int 插入数据总量
     */
    public int create(String insertSql, AbsDataSource ods, DynamicObjectCollection fields, List<?> rows){
        return this.doCreate(insertSql,ods,fields,rows);
    }

    /**
     * Runs one INSERT for all rows on the source's connection with auto-commit off and one commit
     * at the end; with field metadata the rows are maps bound by datatype, without it they are
     * Object[] bound positionally. A null connection returns 0 without executing.
     */
    public int doCreate(String insertSql, AbsDataSource ods, DynamicObjectCollection fields, List<?> rows){
        PreparedStatement stmtOut = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if(null==conn) {
                return 0;
            }
            conn.setAutoCommit(false);
            stmtOut = conn.prepareStatement(insertSql);
            int count;
            if(null!=fields) {
                count = this.setValues(stmtOut, fields, (List) rows);
            } else {
                count = this.setValues(stmtOut, (List) rows,false);
            }
            int[] results = stmtOut.executeBatch();
            conn.commit();
            stmtOut.clearBatch();
            if(null==results) {
                return count;
            }
            // The total is the flushed count from setValues plus each entry of the final batch.
            // Example: 12000 rows flush 5001 and 5001 inside setValues, the final batch reports
            // 1998, giving 12000 when the driver reports 1 per row.
            for(int c : results) {
                count = count + c;
            }
            return count;
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(),insertSql),e);
        } finally {
            DbQueryUtils.close(stmtOut,conn);
        }
    }

    /**
     * 批量执行CUD操作
     * @param ods 数据源配置
     * @param batchs execute行
     * @param table 表名
     * @return void
     * @throws EpbsDBException 数据库异常
     */
    public void executeBatch(AbsDataSource ods, List<BatchEntity> batchs, String table){
        // An empty list is an error here rather than a no-op as in updateBatch.
        if(null==batchs||batchs.isEmpty()) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty BatchEntityList Error.");
        }
        ModelUtils.validityTable(table);
        Connection conn = null;
        Map<String, PreparedStatement> stmts = new HashMap<>(batchs.size());
        // When the table has a _sys_ver column, every bound row gets the current time in
        // milliseconds as one extra trailing parameter, so those SQL texts need a final
        // placeholder for it.
        boolean sysVer = DbMetaDataUtils.columnExists(ods, table,"_sys_ver");
        try {
            conn = ods.getConnection();
            if(null==conn) {
                return;
            }
            // Entries whose SQL does not start with INSERT or UPDATE, ignoring case, are skipped
            // without error.
            for(BatchEntity entity:batchs) {
                if((StringUtils.isEmpty(entity.getSql())
                        || !(entity.getSql().toUpperCase(Locale.ROOT).startsWith("INSERT")
                        || entity.getSql().toUpperCase(Locale.ROOT).startsWith("UPDATE")))) {
                    continue;
                }
                // One PreparedStatement is kept per distinct SQL text, so entries with identical
                // SQL add to the same batch.
                if(!stmts.containsKey(entity.getSql())) {
                    stmts.put(entity.getSql(), conn.prepareStatement(entity.getSql()));
                }
                // Parameters are bound only when a '?' appears after the first character of the
                // SQL.
                if(entity.getSql().indexOf("?")>0) {
                    this.setValues(stmts.get(entity.getSql()), entity.getVars(),sysVer);
                }
            }
            // Batches run in HashMap order of their SQL text, not in list order, so entries with
            // different SQL texts must not rely on running in list order.
            for(Map.Entry<String, PreparedStatement> entry:stmts.entrySet()) {
                entry.getValue().executeBatch();
                entry.getValue().clearBatch();
            }
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(),batchs),e);
        } finally {
            // Every prepared statement is closed before the connection, whether or not the batches
            // succeeded.
            if(!stmts.isEmpty()) {
                PreparedStatement[] list = new PreparedStatement[stmts.size()];
                int i = 0;
                for(Map.Entry<String, PreparedStatement> entry:stmts.entrySet()){
                    list[i++] = entry.getValue();
                }
                DbQueryUtils.close(list);
            }
            DbQueryUtils.close(conn);
        }
    }

    /**
     * For each row, every metadata field present in the row is bound through setValue in metadata
     * order, so placeholder order follows the metadata, not the map. Rows are batched and flushed
     * once 5001 are pending; the return value is what the flushed batches reported, and the last
     * partial batch is left for the caller to execute.
     */
    private int setValues(PreparedStatement stmtOut, DynamicObjectCollection fields, List<Map<String, Object>> rows) throws SQLException {
        int size = 0, flushed = 0;
        for(Map<String, Object> row:rows) {
            int parameterIndex = 1;
            Set<String> bound = new HashSet<>(fields.size());
            for (DynamicObject dy : fields) {
                // a repeated field has one column in the insert, so it is bound once
                if(row.containsKey(dy.getString("field")) && bound.add(dy.getString("field"))) {
                    setValue(dy, parameterIndex, stmtOut, row);
                    parameterIndex ++;
                }
            }
            stmtOut.addBatch();
            size ++;
            // The test is size>5000, so a flush happens when the 5001st pending row is added.
            if(size>5000) {
                for(int c : stmtOut.executeBatch()) {
                    flushed = flushed + c;
                }
                stmtOut.clearBatch();
                size = 0;
            }
        }
        return flushed;
    }

    /**
     * Binds each array element to the next placeholder, Date values as Timestamp and everything
     * else through setObject; with sysVer the current time in milliseconds fills the placeholder
     * after the last element. Flushing and the returned count work as in the map variant.
     */
    public int setValues(PreparedStatement stmtOut, List<Object[]> rows,boolean sysVer) throws SQLException {
        int size = 0, flushed = 0;
        for(Object[] row:rows) {
            int parameterIndex = 1;
            for(Object value:row) {
                if(value instanceof Date) {
                    stmtOut.setTimestamp(parameterIndex, new java.sql.Timestamp(((Date)value).getTime()));
                } else {
                    stmtOut.setObject(parameterIndex, value);
                }
                parameterIndex++;
            }
            if (sysVer) {
                stmtOut.setLong(parameterIndex, System.currentTimeMillis());
            }
            stmtOut.addBatch();
            size ++;
            if(size>5000) {
                for(int c : stmtOut.executeBatch()) {
                    flushed = flushed + c;
                }
                stmtOut.clearBatch();
                size = 0;
            }
        }
        return flushed;
    }

    /**
     * Prefixes "UPDATE table SET " and validates the table before delegating to the general
     * update.
     */
    public int update(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, Object> row,EpdmWhere where){
        String sql = "UPDATE "+table+" SET ";
        ModelUtils.validityTable(table);
        return this.update(sql, ods, table, fields, row, where);
    }
    /**
     * 更新数据
     * - 语句：UPDATE table SET valueField=value... WHERE
     * @param sql 更新表前缀的sql
     * @param ods 数据库路由
     * @param fields 字段列表表
     * @param row 需要更新的字段及其值
     * @param where 限定范围条件
     * @throws EpbsDBException 数据库异常
     */
    public int update(String sql, AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, Object> row,EpdmWhere where){
        // setString holds the SET list; columns keeps only fields that received a placeholder, in
        // the order those placeholders appear.
        StringBuilder setString = new StringBuilder();
        List<DynamicObject> columns = new ArrayList<>(fields.size());
        // Holds the bound values as strings, used only for logging.
        List<Object> sqlParams = new ArrayList<>(fields.size());
        for(DynamicObject dy:fields) {
            String field = EpdmDmPresetEnum.field.getString(dy);
            if(!row.containsKey(field)) {
                continue;
            }
            String value = null;
            if(row.get(field) instanceof String) {
                value = (String)row.get(field);
            }
            // A string value longer than two characters wrapped in backticks is written into SET
            // as raw SQL, so "`fqty+1`" on field fqty gives "fqty=fqty+1"; every other present
            // field becomes a placeholder.
            if(null!=value && value.length()>2 && value.startsWith("`") && value.endsWith("`")) {
                value = value.substring(1, value.length()-1);
                if(setString.length()<1){
                    setString.append(field).append("=").append(value);
                } else {
                    setString.append(",").append(field).append("=").append(value);
                }
            }else {
                if(setString.length()<1){
                    setString.append(field).append("=?");
                } else {
                    setString.append(",").append(field).append("=?");
                }
                columns.add(dy);
            }
        }
        ModelUtils.validityTable(table);
        ModelUtils.validitySQLKeywords(where.getCondition());
        ModelUtils.validitySQLKeywords(setString.toString());
        // The condition is appended as is, so it must carry its own WHERE keyword; the validity
        // check rejects text without " WHERE ".
        sql = sql + setString + " " + where.getCondition();
        // ClickHouse sources pass the table, so the "ALTER TABLE table UPDATE" form is also
        // accepted and exempt from the ALTER keyword check.
        if(ods.getType() == DBTypeEnum.KD_CLICKHOUSE){
            this.validitySelectSqlWithTable(sql,"U", table);
        } else {
            this.validitySelectSql(sql,"U");
        }
        PreparedStatement stmtOut = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if(null==conn) {
                return 0;
            }
            // The value returned is the number of rows matching the condition before the update
            // runs, counted on the same connection.
            int count = count(conn, table, where);

            stmtOut = conn.prepareStatement(sql);
            int parameterIndex = 1;
            for(DynamicObject dy:columns) {
                sqlParams.add(D.s(setValue(dy, parameterIndex, stmtOut, row)));
                parameterIndex++;
            }
            // Condition parameters follow the SET placeholders, so their numbering starts right
            // after the last bound column.
            setWhereVars(stmtOut, where, parameterIndex);
            stmtOut.addBatch();
            stmtOut.executeBatch();
            return count;
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            getLog().error(sql);
            getLog().error(sqlParams.toString());
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(),sql),e);
        } finally {
            // The SQL and its parameter strings are logged at info level on success and failure
            // alike.
            getLog().info(sql);
            getLog().info(sqlParams.toString());
            DbQueryUtils.close(stmtOut,conn);
        }
    }

    /**
     * Binds the condition's values from parameterIndex onward, Dates as Timestamp; nothing is
     * bound when there are no values or no '?' after the condition's first character.
     */
    public void setWhereVars(PreparedStatement stmt, EpdmWhere where, int parameterIndex) throws SQLException {
        if(null!=where.getVars() && where.getVars().length>0 && where.getCondition().indexOf("?")>0) {
            for(Object value : where.getVars()) {
                if(value instanceof Date) {
                    stmt.setTimestamp(parameterIndex, new java.sql.Timestamp(((Date)value).getTime()));
                } else {
                    stmt.setObject(parameterIndex, value);
                }
                parameterIndex ++;
            }
        }
    }

    /**
     * Counts rows matching the condition with SELECT count(1), using a prepared statement only
     * when there are values to bind. The connection belongs to the caller and stays open; only the
     * result set and statements are closed, and an empty result yields 0.
     */
    public int count(Connection conn, String table, EpdmWhere where){
        ModelUtils.validityTable(table);
        ModelUtils.validitySQLKeywords(where.getCondition());
        String select = "SELECT count(1) FROM "+table+" "+where.getCondition();
        Statement stmt = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            if(null!=where.getVars() && where.getVars().length>0 && where.getCondition().indexOf("?")>0) {
                pstm = conn.prepareStatement(select);
                int parameterIndex = 1;
                setWhereVars(pstm, where, parameterIndex);
                rs = pstm.executeQuery();
            } else {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(select);
            }
            if(!rs.next()) {
                return 0;
            }
            return rs.getInt(1);
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(),select),e);
        } finally {
            DbQueryUtils.close(rs,stmt,pstm);
        }
    }

    /**
     * 删除数据
     * - 语句：DELETE FROM table WHERE ...
     * @param ods 数据库路由
     * @param table 表名
     * @param where 限定范围条件
     * @return java.lang.Integer 删除的数据量
     * @throws EpbsDBException 数据库异常
     */
    public int delete(AbsDataSource ods, String table, EpdmWhere where){
        ModelUtils.validityTable(table);
        ModelUtils.validitySQLKeywords(where.getCondition());
        // The condition must include WHERE; validitySelectSql rejects a DELETE without " WHERE ".
        String sql = "DELETE FROM "+table+" "+where.getCondition();
        this.validitySelectSql(sql, "D");
        Statement stmt = null;
        PreparedStatement pstm = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if(null==conn) {
                return 0;
            }
            // As in update, the result is the count of matching rows taken before the delete, not
            // the driver's affected count.
            int count = count(conn, table, where);
            if(null!=where.getVars() && where.getVars().length>0 && where.getCondition().indexOf("?")>0) {
                pstm = conn.prepareStatement(sql);
                int parameterIndex = 1;
                setWhereVars(pstm, where, parameterIndex);
                pstm.execute();
            } else {
                stmt = conn.createStatement();
                stmt.execute(sql);
            }
            return count;
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(),sql),e);
        } finally {
            DbQueryUtils.close(stmt,pstm,conn);
        }
    }

    /**
     * Delegates to CUDWrapperFactory, which returns the implementation used for this data source.
     */
    public static CUDWrapper factory(AbsDataSource ods) {
        return CUDWrapperFactory.factory(ods);
    }

    public static int conditionsMaxsize = 2000;

    /**
     * Returns size comma-separated placeholders, so 3 gives "?,?,?" and 0 gives an empty string.
     */
    protected String buildValueSql(int size) {
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if(vals.length()<1) {
                vals.append("?");
            } else {
                vals.append(",").append("?");
            }
        }
        return vals.toString();
    }

    /**
     * Binds one row value with the setter for the field's declared datatype and returns the value
     * bound, which update records for logging. An unknown datatype aborts with an error naming it.
     */
    protected Object setValue(DynamicObject dy, int parameterIndex, PreparedStatement stmtOut, Map<String, Object> row) throws SQLException {
        DataModelFieldDataTypeEnum type = DataModelFieldDataTypeEnum.getBy(EpdmDmPresetEnum.datatype.getString(dy));
        if(null==type) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("未知数据类型[%s]","CUDWrapper_2","epm-epml-common", new Object[0]), EpdmDmPresetEnum.datatype.getString(dy)));
        }
        String field = EpdmDmPresetEnum.field.getString(dy);
        switch (type) {
            case DATETIME :
                Date dVal;
                // A Long is taken as epoch milliseconds; any other non-null value must be a
                // java.util.Date, otherwise the cast throws and the caller wraps the exception.
                if(row.get(field) instanceof Long) {
                    dVal = new Date((Long)row.get(field));
                    stmtOut.setTimestamp(parameterIndex, new java.sql.Timestamp((Long)row.get(field)));
                } else {
                    dVal = (Date)row.get(field);
                    if(null==dVal) {
                        stmtOut.setDate(parameterIndex, null);
                    } else {
                        stmtOut.setTimestamp(parameterIndex, new java.sql.Timestamp(dVal.getTime()));
                    }
                }
                return dVal;
            case INTEGER :
                // Numeric and boolean cases convert through D, so what they bind for null or text
                // input follows D's conversion rules.
                int iVal = D.i(row.get(field));
                stmtOut.setInt(parameterIndex, iVal);
                return iVal;
            case LONG :
            case BIGINT :
                long lVal = D.l(row.get(field));
                stmtOut.setLong(parameterIndex, lVal);
                return lVal;
            case DECIMAL :
            case BIGDECIMAL :
                BigDecimal dcVal = D.n(row.get(field));
                stmtOut.setBigDecimal(parameterIndex, dcVal);
                return dcVal;
            case TIMESTAMP :
                long tsVal = D.l(row.get(field));
                stmtOut.setTimestamp(parameterIndex, new java.sql.Timestamp(tsVal));
                return tsVal;
            case DOUBLE :
                double doubVal = D.d(row.get(field));
                stmtOut.setDouble(parameterIndex, doubVal);
                return doubVal;
            case FLOAT :
                // FLOAT is read as a double and narrowed, so digits beyond float precision are
                // lost.
                float floatVal = (float)D.d(row.get(field));
                stmtOut.setFloat(parameterIndex, floatVal);
                return floatVal;
            case BOOLEAN :
                boolean bVal = D.x(row.get(field));
                stmtOut.setBoolean(parameterIndex, bVal);
                return bVal;
            case STRING :
                // A null STRING binds an empty string to the database but returns null to the
                // caller.
                if(null==row.get(field)) {
                    stmtOut.setString(parameterIndex, "");
                    return null;
                }
                String sVal = (String)row.get(field);
                stmtOut.setString(parameterIndex, sVal);
                return sVal;
            default :
                Object val = row.get(field);
                stmtOut.setObject(parameterIndex, val);
                return val;
        }
    }

    /**
     * Runs one statement without parameters: external sources on their own connection, SELF and
     * CURRENTDB through the platform route; a missing connection skips execution silently.
     */
    protected void execute(AbsDataSource ods, String sql) {
        if (ods.getType()!=DBTypeEnum.SELF && ods.getType()!=DBTypeEnum.CURRENTDB) {
            Connection conn = null;
            Statement stmt = null;
            try {
                conn = ods.getConnection();
                if (null != conn) {
                    stmt = conn.createStatement();
                    stmt.execute(sql);
                }
            } catch (Exception e) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                        String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(), sql), e);
            } finally {
                DbQueryUtils.close(stmt, conn);
            }
        }else {
            DB.execute(ods.dbRoute(), sql);
        }
    }

    /**
     * Checks with no table, so for the U action the table-specific ALTER TABLE prefix is built
     * from an empty name.
     */
    protected void validitySelectSql(String sql,String act) {
        this.validitySelectSqlWithTable(sql,act,null);
    }

    /**
     * Action C requires a leading INSERT, U a leading UPDATE and D a leading DELETE, with U and D
     * also needing " WHERE " with spaces on both sides; any other action code throws. The text is
     * upper-cased first, so all comparisons ignore case.
     */
    protected void validitySelectSqlWithTable(String sql,String act,String table) {
        if(StringUtils.isEmpty(sql)) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, ResManager.loadKDString("传入是SQL语句不合法。","CUDWrapper_3","epm-epml-common", new Object[0]));
        }
        if(null!=table) {
            ModelUtils.validityTable(table);
        }
        String sqlUpperCase = sql.toUpperCase(Locale.ROOT);

        switch (act) {
            case "C" :
                if(!sqlUpperCase.startsWith("INSERT")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, ResManager.loadKDString("只支持INSERT","CUDWrapper_4","epm-epml-common", new Object[0]));
                }
                break;
            case "U" :
                if(null!=table) {
                    table = table.toUpperCase(Locale.ROOT);
                } else {
                    table = "";
                }
                // With a table given, "ALTER TABLE <TABLE> UPDATE" is accepted as well as a plain
                // UPDATE.
                if(!sqlUpperCase.startsWith("UPDATE") && !sqlUpperCase.startsWith("ALTER TABLE "+table+" UPDATE")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, ResManager.loadKDString("只支持UPDATE","CUDWrapper_5","epm-epml-common", new Object[0]));
                }
                if(!sqlUpperCase.contains(" WHERE ")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, ResManager.loadKDString("UPDATE 必须指定条件范围。","CUDWrapper_6","epm-epml-common", new Object[0]));
                }
                break;
            case "D" :
                if(!sqlUpperCase.startsWith("DELETE")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, ResManager.loadKDString("只支持DELETE","CUDWrapper_7","epm-epml-common", new Object[0]));
                }
                if(!sqlUpperCase.contains(" WHERE ")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, ResManager.loadKDString("DELETE 必须指定条件范围。","CUDWrapper_8","epm-epml-common", new Object[0]));
                }
                break;
            default:
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("未知操作类型[%s]","CUDWrapper_9","epm-epml-common", new Object[0]),act));
        }
        // The upper-cased text is passed so the keyword and ALTER TABLE prefix comparisons match
        // whatever case the caller used.
        String keyword = validitySQLKeywords(sqlUpperCase, table);
        if(null!=keyword) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("查询语句中包含非法关键词%s。","CUDWrapper_10","epm-epml-common", new Object[0]),keyword));
        }

    }

    /**
     * Returns the first listed keyword found after whitespace is turned into spaces, or null; text
     * starting with "ALTER TABLE " plus the upper-cased table is exempt, so the SQL must be
     * upper-cased for that prefix to match. Example: text containing TRUNCATE followed by a tab
     * returns "TRUNCATE ".
     */
    protected String validitySQLKeywords(String sql,String table){
        if(null!=table) {
            table = table.toUpperCase(Locale.ROOT);
        } else {
            table = "";
        }
        for(String keyword : keywords) {
            if(sql.replaceAll("\\s", " ").contains(keyword) && !sql.startsWith("ALTER TABLE "+table)) {
                return keyword;
            }
        }
        return null;
    }

    protected boolean columnExists(AbsDataSource ods, String table, String column) {
        return DbMetaDataUtils.columnExists(ods, table, column);
    }

    /**
     * External sources look the column up through JDBC DatabaseMetaData in the source's schema on
     * the given connection, which must not be null; SELF and CURRENTDB sources ask DB.existColumn
     * on the route.
     */
    protected boolean columnExists(AbsDataSource ods, Connection conn, String table, String column){
        if (ods.getType()!=DBTypeEnum.SELF&&ods.getType()!=DBTypeEnum.CURRENTDB) {
            ResultSet rs = null;
            try {
                if (null == conn) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
                }
                DatabaseMetaData metaData = conn.getMetaData();
                rs = metaData.getColumns(null, ods.getSchema(), table, column);
                return rs.next();
            } catch (Exception e) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                        String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common", new Object[0]), e.getMessage(), table + "." + column), e);
            } finally {
                DbQueryUtils.close(rs);
            }
        }else {
            return DB.existColumn(ods.dbRoute(), table, column);
        }
    }

    /**
     * Protected so an implementation can override it; create treats a null result as no hash and
     * falls back to fid.
     */
    protected String getSysPrimaryHash(Set<String> fieldSet, Map<String, Object> row) {
        return EtlUtil.getSysPrimaryKey(fieldSet, row);
    }

    /**
     * Binds params positionally from index 1 and returns JDBC execute's result, which is true only
     * when the first result is a result set. Unlike execute, an external source without a
     * connection raises an error.
     */
    public boolean selectInsert(AbsDataSource ods, String sql, Object[] params) {
        if (ods.getType() != DBTypeEnum.SELF && ods.getType() != DBTypeEnum.CURRENTDB) {
            Connection conn = null;
            PreparedStatement pst = null;
            try {
                conn = ods.getConnection();
                if (null == conn) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
                }
                pst = conn.prepareStatement(sql);
                if (null != params && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        pst.setObject(i + 1, params[i]);
                    }
                }
                return pst.execute();

            } catch (Exception e) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                        String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDWrapper_1", "epm-epml-common", new Object[0]), e.getMessage(), sql), e);
            } finally {
                DbQueryUtils.close(pst, conn);
            }
        }else {
            return DB.execute(ods.dbRoute(),sql,params);
        }
    }

    /**
     * Resolves the table's system key column, preferring f_sys_primary over _sys_primary, and
     * returns null when neither exists. A null route is keyed with the text "null", so all such
     * sources share one cache entry per table.
     */
    public String getSysPrimary(AbsDataSource ods, String table){
        String routeKey = null == ods.dbRoute() ? "null" : ods.dbRoute().getRouteKey();
        String key = table+"@"+routeKey;
        if(sysPrimaryCache.containsKey(key)) {
            return sysPrimaryCache.get(key);
        }
        if(columnExists(ods, table, "f_sys_primary")) {
            sysPrimaryCache.put(key, "f_sys_primary");
            return "f_sys_primary";
        } else if(columnExists(ods, table, "_sys_primary")) {
            sysPrimaryCache.put(key, "_sys_primary");
            return "_sys_primary";
        }
        return null;
    }
}
