/*
 * Presents one open JDBC query result as a DataSet that is read forward row by row. The
 * constructor turns the column metadata into a RowMeta, mapping each SQL type to a DataType and
 * optionally renaming columns through the given map. Reading depends on call order: hasNext moves
 * the cursor and caches the answer in hasRow, and nextRow only wraps the row the cursor already
 * sits on, so hasNext must return true before each nextRow. The result set, statement and
 * connection are held together, and close releases all three in that order.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.HashJoinDataSet;
import kd.bos.algo.HashTable;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinHint;
import kd.bos.algo.JoinType;
import kd.bos.algo.MapFunction;
import kd.bos.algo.ReduceGroupFunction;
import kd.bos.algo.ReduceGroupFunctionWithCollector;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.SqlHint;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;

public class EpdmDataSet implements DataSet {

    /**
     * Cursor shared by hasNext, nextRow and every iterator handed out, so all of them read the
     * same single pass of rows.
     */
    private final ResultSet rs;

    /**
     * Closed in close after the result set, whether or not closing the result set succeeded.
     */
    private final Statement stmt;

    /**
     * Stays null when the result set was null or closed at construction, which makes isEmpty
     * report true and nextRow throw.
     */
    private RowMeta rowMeta;

    /**
     * Closed last in close; callers must not go on using this connection after closing the data
     * set.
     */
    private Connection conn;

    /**
     * What the last hasNext read from the result set, until nextRow takes that row; null when no
     * row has been looked ahead.
     */
    private Boolean hasRow;

    /**
     * When fieldTypeMap has a non-empty value for a column name, that value replaces the name in
     * the row metadata; columns missing from the map keep their database name.
     */
    public EpdmDataSet(Connection conn, ResultSet rs, Statement statement, Map<String, String> fieldTypeMap) throws SQLException {
        this.conn = conn;
        this.rs = rs;
        this.stmt = statement;
        // An unusable result set leaves rowMeta unset instead of failing, so a data set built this
        // way is simply empty.
        if (null == this.rs || this.rs.isClosed()) return;
        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();
        Field[] fields = new Field[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // JDBC metadata columns are numbered from 1, while the fields array starts at 0.
            int idx = i + 1;
            int columnType = metaData.getColumnType(idx);
            String columnName = metaData.getColumnName(idx);
            if(null != fieldTypeMap && !StringUtils.isEmpty(fieldTypeMap.get(columnName))){
                columnName = fieldTypeMap.get(columnName);
            }
            // Types with the same value kind share a DataType: for example a NUMERIC or FLOAT
            // column becomes BigDecimalType while DOUBLE becomes DoubleType, TIME is widened to
            // TimestampType, and any type not listed becomes UnknownType.
            switch (columnType) {
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.BINARY:
                    // Binary-Types
                    fields[i] = new Field(columnName, DataType.AnyType);
                    break;
                case Types.BOOLEAN:
                case Types.BIT:
                    fields[i] = new Field(columnName, DataType.BooleanType);
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                case Types.FLOAT:
                    fields[i] = new Field(columnName, DataType.BigDecimalType);
                    break;
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    fields[i] = new Field(columnName, DataType.IntegerType);
                    break;
                case Types.BIGINT:
                    fields[i] = new Field(columnName, DataType.LongType);
                    break;
                case Types.DOUBLE:
                    fields[i] = new Field(columnName, DataType.DoubleType);
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NVARCHAR:
                case Types.NCHAR:
                case Types.LONGNVARCHAR:
                    fields[i] = new Field(columnName, DataType.StringType);
                    break;
                case Types.TIMESTAMP:
                case Types.TIME:
                    fields[i] = new Field(columnName, DataType.TimestampType);
                    break;
                case Types.DATE:
                    fields[i] = new Field(columnName, DataType.DateType);
                    break;
                default:
                    fields[i] = new Field(columnName, DataType.UnknownType);
                    break;
            }

        }
        this.rowMeta = new RowMeta(fields);
    }

    @Override
    public RowMeta getRowMeta() {
        return this.rowMeta;
    }

    @Override
    public Iterator<Row> iterator() {
        // Every call returns a new iterator over the same cursor, so a second iteration continues
        // where the first stopped instead of starting over.
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return _hasNext();
            }

            @Override
            public Row next() {
                return _next();
            }
        };
    }

    private boolean _hasNext() {
        return this.hasNext();
    }

    private Row _next() {
        return this.nextRow();
    }

    /**
     * Moves the cursor one row forward unless an earlier call already did and next has not taken
     * that row yet, so calling it again before next skips no row. Returns false once the result set
     * is null or closed. A SQLException is rethrown unchecked.
     */
    @Override
    public boolean hasNext() {
        try {
            // Checked before looking ahead so that a data set over a null or closed result set
            // reads as having no rows instead of throwing.
            if (null == rs || this.rs.isClosed()) return false;
            // Only a null hasRow lets the cursor move; nextRow resets it to null, so exactly one
            // rs.next happens per row taken.
            if (null == this.hasRow) {
                this.hasRow = this.rs.next();
            }
            return this.hasRow;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does not move the cursor itself; without a preceding hasNext it returns the row at the
     * current cursor position, which on a fresh result set is before the first row.
     */
    @Override
    public Row next() {
        return this.nextRow();
    }

    /**
     * Expects hasNext to have returned true just before; the row is built from the result set at
     * its current position together with the row metadata.
     */
    public EpdmDataSetRow nextRow() {
        try {
            if (null == rs || this.rs.isClosed()) {
                //JDBC ResultSet is NULL or closed.
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, "DB ResultSet is NULL or closed.");
            }
            if (null == rowMeta || rowMeta.getFieldCount() < 1) {
                //DataSet RowMeta is empty.
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, "RowMeta is empty.");
            }
            // Clearing the look-ahead is what makes the following hasNext call advance to the next
            // row.
            this.hasRow = null;
            return new EpdmDataSetRow(this.rs, this.rowMeta);
        } catch (SQLException e) {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
        }
    }

    /**
     * Reports only whether the result set is usable and has columns, not whether rows remain: an
     * open result set with columns but zero rows gives false.
     */
    @Override
    public boolean isEmpty() {
        try {
            if (null == rs || this.rs.isClosed() || null == rowMeta || rowMeta.getFieldCount() < 1) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            // A failure while checking the state is read as empty rather than passed on.
            return true;
        }
    }

    public DataSet select(String... args) {
        return null;
    }

    public DataSet select(boolean b, String... args) {
        return null;
    }

    public DataSet select(String s) {
        return null;
    }

    public DataSet addField(String field, String source) {
        return null;
    }

    public DataSet addFields(String[] fields, String[] sources) {
        return null;
    }

    public DataSet updateFields(String[] fields, String[] sources) {
        return null;
    }

    public DataSet addNullField(String field) {
        return null;
    }

    public DataSet addNullField(String... fields) {
        return null;
    }

    public DataSet addBalanceField(String s, String s1) {
        return null;
    }

    public DataSet removeFields(String... fields) {
        return null;
    }

    @Override
    public DataSet filter(String predicateExpression) {
        return null;
    }

    public DataSet filter(String predicateExpression, Map<String, Object> parameters) {
        return null;
    }

    public DataSet filter(FilterFunction func) {
        return null;
    }

    @Override
    public DataSet orderBy(String[] sortFields) {
        return null;
    }

    public GroupbyDataSet groupBy() {
        return null;
    }

    public GroupbyDataSet groupBy(String[] groupFields) {
        return null;
    }

    public GroupbyDataSet groupBy(String[] groupFields, boolean[] groupDescFlags) {
        return null;
    }

    public DataSet[] splitByGroup(String[] groupFields) {
        return new DataSet[0];
    }

    public DataSet[] splitByFilter(String[] filterExpressions, boolean smallOnLeft) {
        return new DataSet[0];
    }

    public HashTable toHashTable(String s) {
        return null;
    }

    public HashJoinDataSet hashJoin(HashTable hashTable, String s, String[] strings) {
        return null;
    }

    public HashJoinDataSet hashJoin(HashTable hashTable, String s, String[] strings, boolean b) {
        return null;
    }

    public JoinDataSet join(DataSet dataSet) {
        return null;
    }

    public JoinDataSet join(DataSet dataSet, JoinHint joinHint) {
        return null;
    }

    public JoinDataSet join(DataSet dataSet, JoinType joinType) {
        return null;
    }

    public JoinDataSet join(DataSet dataSet, JoinType joinType, JoinHint joinHint) {
        return null;
    }

    public DataSet union(DataSet dataSet) {
        return null;
    }

    public DataSet union(DataSet... dataSets) {
        return null;
    }

    public DataSet top(int topRows) {
        return null;
    }

    public DataSet range(int startIndex, int endIndex) {
        return null;
    }

    @Override
    public DataSet copy() {
        return null;
    }

    public int count(String fieldName, boolean useSiblingCount) {
        return 0;
    }

    public DataSet executeSql(String s) {
        return null;
    }

    public DataSet executeSql(String s, SqlHint sqlHint) {
        return null;
    }

    @Override
    public CachedDataSet cache(CacheHint hint) {
        return null;
    }

    public CachedDataSet.Builder cacheBuilder(CacheHint hint) {
        return null;
    }

    public void print(boolean printSchema) {

    }

    /**
     * Closes the result set, then the statement, then the connection, so the connection given to
     * the constructor is owned here. A failure still closes the later resources, then throws.
     */
    @Override
    public void close() {
        try {
            // Each close is guarded so that a resource already closed, or never given, is skipped.
            if (null != rs && !rs.isClosed()) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
                }
            }
        } catch (SQLException e) {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
        } finally {
            try {
                if (null != stmt) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
                    }
                }
            } finally {
                if (null != conn) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
                    }
                }
            }
        }
    }

    public void setId(String s) {

    }

    public void addListener(Listener listener) {

    }

    public DataSet map(MapFunction mapFunction) {
        return null;
    }

    public DataSet reduceGroup(ReduceGroupFunction reduceGroupFunction) {
        return null;
    }

    public DataSet reduceGroup(ReduceGroupFunctionWithCollector reduceGroupFunction) {
        return null;
    }

    public DataSet distinct(){
        return this;
    }

    public DataSet topBy(int topRows, String[] sortFields) {
        return null;
    }

    /**
     * Moving this result set's cursor directly bypasses the hasRow look-ahead, so hasNext and
     * nextRow may then skip or repeat a row.
     */
    public ResultSet getRs() {
        return this.rs;
    }
}
