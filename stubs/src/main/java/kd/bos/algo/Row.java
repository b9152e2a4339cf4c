// Stand-in for the platform's kd.bos.algo.Row: one row of a data set, read by position or by
// field name (ignoring case); the typed getters convert between number types.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public interface Row {
    Object get(int index);

    Object get(String field);

    default String getString(int index) {
        return Values.toStr(get(index));
    }

    default String getString(String field) {
        return Values.toStr(get(field));
    }

    default Integer getInteger(int index) {
        return Values.toInt(get(index));
    }

    default Integer getInteger(String field) {
        return Values.toInt(get(field));
    }

    default Long getLong(int index) {
        return Values.toLong(get(index));
    }

    default Long getLong(String field) {
        return Values.toLong(get(field));
    }

    default BigDecimal getBigDecimal(int index) {
        return Values.toDecimal(get(index));
    }

    default BigDecimal getBigDecimal(String field) {
        return Values.toDecimal(get(field));
    }

    default Double getDouble(int index) {
        BigDecimal d = getBigDecimal(index);
        return d == null ? null : d.doubleValue();
    }

    default Double getDouble(String field) {
        BigDecimal d = getBigDecimal(field);
        return d == null ? null : d.doubleValue();
    }

    default Boolean getBoolean(int index) {
        return Values.toBool(get(index));
    }

    default Boolean getBoolean(String field) {
        return Values.toBool(get(field));
    }

    default Date getDate(int index) {
        return (Date) get(index);
    }

    default Date getDate(String field) {
        return (Date) get(field);
    }

    default Timestamp getTimestamp(int index) {
        return (Timestamp) DataType.TimestampType.convert(get(index));
    }

    default Timestamp getTimestamp(String field) {
        return (Timestamp) DataType.TimestampType.convert(get(field));
    }
}
