// Stand-in helper for the platform's algo package: value conversions shared by rows, data sets
// and the filter expressions of the stand-in.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Values {
    private Values() {
    }

    public static Object convert(Object v, DataType type) {
        if (v == null || type == null) {
            return v;
        }
        try {
            if (type == DataType.StringType) {
                return toStr(v);
            } else if (type == DataType.LongType) {
                return toLong(v);
            } else if (type == DataType.IntegerType) {
                return toInt(v);
            } else if (type == DataType.BigDecimalType) {
                return toDecimal(v);
            } else if (type == DataType.DoubleType) {
                BigDecimal d = toDecimal(v);
                return d == null ? null : d.doubleValue();
            } else if (type == DataType.BooleanType) {
                return toBool(v);
            } else if (type == DataType.TimestampType) {
                return v instanceof Date ? new Timestamp(((Date) v).getTime()) : v;
            }
        } catch (NumberFormatException e) {
            return v;
        }
        return v;
    }

    public static String toStr(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public static Long toLong(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s).longValue();
    }

    public static Integer toInt(Object v) {
        Long l = toLong(v);
        return l == null ? null : l.intValue();
    }

    public static BigDecimal toDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof Number) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    public static Boolean toBool(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /** Compares two values: numbers numerically, dates by time, booleans as 0/1, else as text. */
    public static int compare(Object a, Object b) {
        if (a instanceof Date && b instanceof String) {
            b = toDate((String) b);
        } else if (b instanceof Date && a instanceof String) {
            a = toDate((String) a);
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = toBool(a);
            Boolean y = toBool(b);
            return Boolean.compare(x != null && x, y != null && y);
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return toDecimal(a).compareTo(toDecimal(b));
            } catch (NumberFormatException e) {
                // not numeric: compare as text below
            }
        }
        return toStr(a).compareTo(toStr(b));
    }

    /** A date written 'yyyy-MM-dd HH:mm:ss' or 'yyyy-MM-dd'; other text is kept as it is. */
    private static Object toDate(String s) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(s.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return s;
    }
}
