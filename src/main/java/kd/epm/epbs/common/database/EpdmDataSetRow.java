/*
 * Wraps one JDBC result-set row as a platform Row. The constructor reads every column at once, so
 * the row stays readable after the cursor moves on. Field i is read from column i+1 with the
 * getter matching its declared type, and SQL NULL becomes null. It can be read by position or by
 * field name.
 */
package kd.epm.epbs.common.database;

import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * The current row of a JDBC result set, copied when it is built: field i holds column i+1, read
 * with the getter of the field's data type (SQL NULL stays null).
 */
public class EpdmDataSetRow implements Row {

    private final RowMeta rowMeta;

    private final Object[] values;

    public EpdmDataSetRow(ResultSet rs, RowMeta rowMeta) throws SQLException {
        this.rowMeta = rowMeta;
        // One slot per meta field, so the result set needs at least getFieldCount() columns, or
        // the getter throws SQLException.
        this.values = new Object[rowMeta.getFieldCount()];
        for (int i = 0; i < values.length; i++) {
            // JDBC columns count from 1, while the meta fields count from 0.
            int idx = i + 1;
            DataType type = rowMeta.getFields()[i].getDataType();
            Object value;
            if (type == DataType.StringType) {
                value = rs.getString(idx);
            } else if (type == DataType.LongType) {
                value = rs.getLong(idx);
            } else if (type == DataType.IntegerType) {
                value = rs.getInt(idx);
            } else if (type == DataType.BigDecimalType) {
                value = rs.getBigDecimal(idx);
            } else if (type == DataType.DoubleType) {
                value = rs.getDouble(idx);
            } else if (type == DataType.BooleanType) {
                value = rs.getBoolean(idx);
            } else if (type == DataType.TimestampType) {
                value = rs.getTimestamp(idx);
            } else if (type == DataType.DateType) {
                value = rs.getDate(idx);
            } else {
                // Any other data type falls back to getObject, whose Java type depends on the
                // driver.
                value = rs.getObject(idx);
            }
            // wasNull must run right after the getter. It turns the 0 or false that the primitive
            // getters return for SQL NULL into null: a NULL LongType column gives null, not 0L.
            values[i] = rs.wasNull() ? null : value;
        }
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public Object get(String field) {
        // The name is resolved through rowMeta; the row keeps no name map of its own.
        return values[rowMeta.getFieldIndex(field)];
    }
}
