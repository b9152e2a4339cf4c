/*
 * Converts loosely typed values (nulls, boxed numbers, strings, dates, byte arrays) into doubles,
 * longs, ints, strings, booleans, BigDecimals and Timestamps, and offers small string, date-format
 * and exception helpers. Most converters map null or blank input to a neutral value (0, null,
 * false or BigDecimal.ZERO) and throw on text they cannot read. Timestamp parsing first picks a
 * SimpleDateFormat pattern from the punctuation in the text via getDateFormat. Date detection runs
 * the text against the shared dateFormats table in order and accepts the first pattern whose parse
 * and re-format give back the exact input.
 */
package kd.epm.epbs.common.util;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

import org.apache.commons.lang3.time.FastDateFormat;

public class D {
    /**
     * UTF-8字符集编码
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Midnight of 1899-12-30 in the JVM default time zone, parsed at class load through the string
     * path of t (pattern yyyy-MM-dd), which does not read ZERO; only the Double branch of t uses
     * it, as day zero.
     */
    private static final Date ZERO = t("1899-12-30");

    /**
     * Null gives 0; any Number is widened; text is parsed, so "1e3" gives 1000.0 and unparsable
     * text throws NumberFormatException; every other type, Boolean included, throws
     * IllegalArgumentException carrying the value.
     */
    public static double d(Object value) {
        if (value == null)
            return 0;
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof CharSequence) {
            return Double.parseDouble(value.toString());
        }
        throw new IllegalArgumentException(String.valueOf(value));
    }

    /**
     * Boolean maps to 1 or 0 and a Date to its epoch milliseconds; a Double is truncated toward
     * zero, so 2.9 gives 2.
     */
    public static long l(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        // Any other type goes through its trimmed toString; blank text gives 0, while "true" or
        // "12.5" throw NumberFormatException, unlike i, which accepts true/false text.
        return l(value.toString().trim());
    }

    private static long l(String s) {
        return s.length() == 0 ? 0 : Long.parseLong(s);
    }

    /**
     * Numbers go through intValue, so 3.9 gives 3 and a Long beyond int range wraps; other types
     * go through trimmed text.
     */
    public static int i(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        } else
            return i(value.toString().trim());
    }

    /**
     * Blank text gives 0 and "true"/"false" in any case give 1/0; anything else must be a plain
     * int or NumberFormatException is thrown.
     */
    private static int i(String s) {
        if (s.isEmpty())
            return 0;
        if ("true".equalsIgnoreCase(s))
            return 1;
        if ("false".equalsIgnoreCase(s))
            return 0;
        return Integer.parseInt(s);
    }


    /**
     * A BigDecimal loses trailing zeros and is never written in exponent form, so 1.500 gives
     * "1.5" and 1E+2 gives "100".
     */
    public static String s(Object o) {
        if (o == null)
            return null;
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).stripTrailingZeros().toPlainString();
        }
        // A String comes back untouched, neither trimmed nor turned to null, so "" stays ""; only
        // non-String objects whose trimmed text is blank become null.
        if (o instanceof String) {
            return o.toString();
        }
        String s = o.toString().trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * The default applies only when s returns null, so an empty String argument yields "" rather
     * than the default.
     */
    public static String s(Object o, String defaultString) {
        String str = s(o);
        return str != null ? str : defaultString;
    }


    /**
     * Null gives false, Boolean is unboxed and a byte array must hold exactly one byte; any other
     * value is matched as trimmed text against the false and true word lists, and unmatched text
     * throws.
     */
    public static boolean x(Object o) {
        if (o == null)
            return false;
        if (o instanceof Boolean)
            return (Boolean) o;
        if (o instanceof byte[])
            return bytesToBoolean((byte[]) o);

        // The test is on intValue, so 0.5 truncates to 0 and gives false.
        if (o instanceof Number)
            return ((Number) o).intValue() != 0;

        String s = o.toString().trim();
        if (s.length() == 0)
            return false;

        // English words compare ignoring case, "undefined", "disable" and "enable" compare
        // exactly, and the localized words come from ResManager on each call, so which of them
        // match depends on the current language's resources.
        if ("false".equalsIgnoreCase(s)
                || "0".equalsIgnoreCase(s)
                || "no".equalsIgnoreCase(s)
                || "off".equalsIgnoreCase(s)
                || "n".equalsIgnoreCase(s)
                || "f".equalsIgnoreCase(s)
                || "failed".equalsIgnoreCase(s)
                || ResManager.loadKDString("不同意", "D_1", "epm-epbs-common", new Object[0]).equals(s)
                || ResManager.loadKDString("拒绝", "D_2", "epm-epbs-common", new Object[0]).equals(s)
                || ResManager.loadKDString("驳回", "D_3", "epm-epbs-common", new Object[0]).equals(s)
                || ResManager.loadKDString("否", "D_4", "epm-epbs-common", new Object[0]).equals(s)
                || "undefined".equals(s)
                || "disable".equals(s))
            return false;

        if ("true".equalsIgnoreCase(s)
                || "1".equalsIgnoreCase(s)
                || "yes".equalsIgnoreCase(s)
                || "on".equalsIgnoreCase(s)
                || "y".equalsIgnoreCase(s)
                || "t".equalsIgnoreCase(s)
                || "ok".equalsIgnoreCase(s)
                || "success".equalsIgnoreCase(s) || ResManager.loadKDString("同意", "D_5", "epm-epbs-common", new Object[0]).equals(s)
                || ResManager.loadKDString("通过", "D_6", "epm-epbs-common", new Object[0]).equals(s)
                || ResManager.loadKDString("是", "D_7", "epm-epbs-common", new Object[0]).equals(s)
                || "enable".equals(s))
            return true;
        // Text on neither list, such as "maybe", is rejected rather than defaulted.
        throw new RuntimeException("invalid boolean string '" + s + "'.");
    }

    /**
     * Only a one-byte array converts, any non-zero byte meaning true; other lengths, including
     * empty, throw with a localized message.
     */
    private static boolean bytesToBoolean(byte[] bytes) {
        if (bytes.length == 1)
            return bytes[0] != 0;
        throw new IllegalArgumentException(String.format(
                ResManager.loadKDString("byte数组的长度不是1，不能转换为boolean值。","D_8",
                        "epm-epbs-common", new Object[0])));
    }

    /**
     * Null, blank text and a null toString give null; Timestamp, Date and Long map directly, a
     * Double is a day count, digits-only text is epoch milliseconds, and other text is parsed with
     * a pattern chosen by getDateFormat.
     */
    public static Timestamp t(Object val) {
        if (val == null)
            return null;
        if (val instanceof Timestamp) {
            return (Timestamp) val;
        }
        if (val instanceof Date) {
            return new Timestamp(((Date) val).getTime());
        }
        if (val instanceof Long)
            return new Timestamp((Long) val);

        // Only Double takes this path; for 1.5 the product is 129600000 ms, giving noon on
        // 1899-12-31; a Float or Integer instead goes through its text.
        if (val instanceof Double) {
            // 按天数（以1899-12-30为起点）换算为毫秒
            double millis = (Double) val * (24 * 60 * 60 * 1000);
            return new Timestamp((long) millis + ZERO.getTime());
        }

        String s0 = val.toString();
        if (s0 == null)
            return null;
        String s = s0.trim();
        if (s.length() == 0)
            return null;

        // Digits-only text is read as milliseconds, so "20230501" is 20,230,501 ms after the
        // epoch, not a calendar date; a leading minus sign fails isLong and goes to pattern
        // matching.
        if (isLong(s)) {
            return new Timestamp(Long.parseLong(s));
        }

        // The last dot splits off the sub-second digits; text without one is parsed whole, and a
        // decimal String such as "1.5" is not read as a day count.
        int i = s.lastIndexOf('.');
        if (i < 0) {
            String format = getDateFormat(s);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                return new Timestamp(sdf.parse(s).getTime());
            } catch (ParseException e) {
                throw e(e);
            }
        }

        String withoutFraction = s.substring(0, i);
        String fraction = s.substring(i + 1);
        int len = fraction.length();
        if (len > 9) {
            throw new RuntimeException(String.format(ResManager.loadKDString("日期/时间小数位数超过9位，不支持输入的参数值：%s。","D_9","epm-epbs-common", new Object[0]), s));
        } else {
            // The fraction is right-padded to nine digits of nanoseconds, so ".5" becomes
            // 500000000 (half a second) and ".123" becomes 123000000.
            fraction += "000000000".substring(0, 9 - len);
        }
        String format = getDateFormat(withoutFraction);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // The pattern comes from the text before the dot, so it has no fraction field;
            // parse(String) reads that leading part and stops at the dot, and setNanos then
            // supplies the whole sub-second value.
            Timestamp ts = new Timestamp(sdf.parse(s).getTime());
            ts.setNanos(Integer.parseInt(fraction));
            return ts;
        } catch (ParseException e) {
            throw e(e);
        }
    }

    /**
     * Counts every ':' so getDateFormat can tell HH:mm:ss (two) from HH:mm (one).
     */
    private static int colonCount(String s) {
        int i = s.indexOf(':');
        int count = 0;
        while (i >= 0) {
            count++;
            i = s.indexOf(':', i + 1);
        }
        return count;
    }

    /**
     * Checks run in a fixed order: 'T', then a space with '-' or '/', then '/' alone, '-' alone
     * and ':' alone; a dot selects the millisecond variant and two colons the seconds variant, so
     * "2023-05-01 10:20" gives "yyyy-MM-dd HH:mm"; each character must appear after position 0.
     */
    public static String getDateFormat(String s) {
        String dateFormat = null;
        if (s.indexOf('T') > 0) {
            if (s.indexOf('.') > 0) {
                dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            } else {
                if (colonCount(s) == 2) {
                    dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
                } else
                    dateFormat = "yyyy-MM-dd'T'HH:mm";
            }
        } else if (s.indexOf(' ') > 0) {
            if (s.indexOf('-') > 0) {
                if (s.indexOf('.') > 0) {
                    dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
                } else if (colonCount(s) == 2) {
                    dateFormat = "yyyy-MM-dd HH:mm:ss";
                } else
                    dateFormat = "yyyy-MM-dd HH:mm";
            } else if (s.indexOf('/') > 0) {
                if (s.indexOf('.') > 0) {
                    dateFormat = "yyyy/MM/dd HH:mm:ss.SSS";
                } else if (colonCount(s) == 2) {
                    dateFormat = "yyyy/MM/dd HH:mm:ss";
                } else
                    dateFormat = "yyyy/MM/dd HH:mm";
            }
        } else if (s.indexOf('/') > 0) {
            dateFormat = "yyyy/MM/dd";
        } else if (s.indexOf('-') > 0) {
            dateFormat = "yyyy-MM-dd";
        } else if (s.indexOf(':') > 0) {
            if (s.indexOf('.') > 0) {
                dateFormat = "HH:mm:ss.SSS";
            } else if (colonCount(s) == 2) {
                dateFormat = "HH:mm:ss";
            } else
                dateFormat = "HH:mm";
        }
        if (dateFormat != null)
            return dateFormat;
        // Text matching no branch, including a space with neither '-' nor '/' such as "May 1",
        // ends here.
        throw new RuntimeException("illegal datetime dateFormat, s='" + s + "'.");
    }


    // 是否是日期类型
    public static boolean isDateType(String str) {
        // True only when toDate finds a dateFormats pattern that round-trips the text exactly.
        return null != toDate(str);
    }

    /**
     * 是否是长整型数字
     */
    public static boolean isLong(String str) {
        // Accepts ASCII digits only, so "-5" and "1.0" are false and the empty string is true;
        // callers that must reject empty text check it first, as t does.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {

            } else
                return false;
        }
        return true;
    }

    /**
     * Null, blank text and a lone "-" give BigDecimal.ZERO and Boolean gives ONE or ZERO; other
     * types, such as Short, go through trimmed text.
     */
    public static BigDecimal n(Object value) {
        if (value == null)
            return BigDecimal.ZERO;

        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof Long)
            return BigDecimal.valueOf((Long) value);
        if (value instanceof Integer)
            return BigDecimal.valueOf((Integer) value);
        // valueOf uses the shortest decimal text of the double, so 0.1 becomes 0.1 rather than its
        // full binary expansion.
        if (value instanceof Double)
            return BigDecimal.valueOf((Double) value);
        // The Float is widened to double first, so the result follows the double's decimal text
        // rather than the float's.
        if (value instanceof Float)
            return BigDecimal.valueOf((Float) value);
        if (value instanceof Boolean)
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;

        String s = value.toString().trim();
        if (s.length() == 0)
            return BigDecimal.ZERO;

        // Every comma is removed before parsing, so "1,234.50" becomes 1234.50; other text that
        // BigDecimal cannot read throws NumberFormatException.
        if (s.indexOf(',') >= 0) {
            s = s.replaceAll(",", "");
        }
        return s.equals("-") ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /**
     * Throwable->RuntimeException.
     */
    public static RuntimeException e(Throwable e) {
        // A RuntimeException is returned as is, an Error is thrown from here rather than returned,
        // and anything else is wrapped with its message and cause; callers write throw e(x).
        if (e instanceof RuntimeException)
            return (RuntimeException) e;
        if (e instanceof Error)
            throw (Error) e;
        return new RuntimeException(e.getMessage(), e);
    }

    /**
     * Throwable->Exception.
     */
    public static Exception e2(Throwable e) {
        // Checked exceptions are returned unwrapped; a Throwable that is neither Exception nor
        // Error falls through to e and comes back as a RuntimeException.
        if (e instanceof Exception)
            return (Exception) e;
        if (e instanceof Error)
            throw (Error) e;
        return e(e);
    }

    /**
     * InterruptedException is rethrown wrapped in an unchecked RuntimeException.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static String format(java.util.Date date, String format) {
        if (date == null)
            return "";
        // A new formatter is built per call, and Locale.CHINA fixes month and weekday names for
        // patterns such as MMM or EEE; a null date gives "" rather than null.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        return df.format(date);
    }


    /**
     * Besides real Errors, any Throwable whose message mentions heap exhaustion or stack overflow
     * counts, which covers Errors wrapped by e since it copies the message.
     */
    public static boolean isError(Throwable t) {
        if (t == null) {
            return false;
        }

        if (t instanceof Error) {
            return true;
        }

        String text = t.getMessage();
        return text != null && (text.contains("Java heap space") || text.contains("java.lang.StackOverflowError"));
    }


    // 首字母大写
    public static String upperFirst(String s) {
        // Empty input, as judged by kd.bos StringUtils.isEmpty, is returned as given; one
        // character is upper-cased whole, longer text only at index 0, using Locale.ROOT.
        if (kd.bos.util.StringUtils.isEmpty(s))
            return s;
        if (s.length() < 2)
            return s.toUpperCase(Locale.ROOT);
        return String.valueOf(s.charAt(0)).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    // 是否包含数字、字母、下划线以外的字符
    public static boolean validityNumber(String number) {
        String regex = "^[a-zA-Z0-9_]+$";
        // True when the text holds any character outside ASCII letters, digits and underscore, so
        // "ab-1" and "" are true while null is false.
        return null != number && !number.matches(regex);
    }

    /**
     * No arguments give null, not ""; null elements and a null separator are appended as the text
     * "null", so join(",", "a", "b") gives "a,b".
     */
    public static String join(String sep, String... args) {
        if (null == args || args.length == 0) {
            return null;
        }

        final StringBuilder str = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i == 0) {
                str.append(args[i]);
            } else {
                str.append(sep).append(args[i]);
            }
        }
        return str.toString();
    }

    /**
     * Like join, but each element that kd.bos StringUtils.isEmpty reports empty is replaced by def
     * first, so (",", "-", "a", "", "b") gives "a,-,b".
     */
    public static String joinWithDefault(String sep, String def, String... args) {
        if (null == args || args.length == 0) {
            return null;
        }

        final StringBuilder str = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (kd.bos.util.StringUtils.isEmpty(arg)) {
                arg = def;
            }

            if (i == 0) {
                str.append(arg);
            } else {
                str.append(sep).append(arg);
            }
        }
        return str.toString();
    }

    /**
     * Builds size comma-separated question marks, 3 giving "?,?,?"; zero or a negative size gives
     * "".
     */
    public static String joinAsk(int size) {
        String sep = ",";
        String mark = "?";
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                str.append(mark);
            } else {
                str.append(sep).append(mark);
            }
        }
        return str.toString();
    }

    /**
     * Emits s times times with sep between, so (3, "x", "|") gives "x|x|x"; zero or negative times
     * gives "".
     */
    public static String repeat(int times, String s, String sep) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < times; i++) {
            if (i == 0) {
                str.append(s);
            } else {
                str.append(sep).append(s);
            }
        }
        return str.toString();
    }

    /**
     * Pairs a FastDateFormat with its pattern text and the length of a sample output; toDate skips
     * patterns whose length is far from the input's, and toDate(str, format) looks entries up by
     * pattern text.
     */
    public static class KDDateFormat {
        FastDateFormat formatter;
        String format;
        int len;

        public KDDateFormat(FastDateFormat formatter, String format) {
            this.formatter = formatter;
            this.format = format;
            // The length is measured by formatting the current date at construction, so for
            // patterns with month or weekday names it reflects the date on which the class loads.
            this.len = formatter.format(new Date()).length();
        }

        public FastDateFormat getFormatter() {
            return formatter;
        }

        public String getFormat() {
            return format;
        }

        public int getLen() {
            return len;
        }
    }

    /**
     * Order matters: toDate returns the first entry whose parse and re-format reproduce the input,
     * so earlier patterns win when several could match.
     */
    public final static KDDateFormat[] dateFormats = new KDDateFormat[]{
            // 【常规】
            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"),

            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS"), "yyyy-MM-dd HH:mm:ss.SSS"),

            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.S"), "yyyy-MM-dd HH:mm:ss.S"),

            //2018-09-30
            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd"), "yyyy-MM-dd"),

            //06/24/2016
            new KDDateFormat(FastDateFormat.getInstance("MM/dd/yyyy"), "MM/dd/yyyy"),

            //24-06-2016
            new KDDateFormat(FastDateFormat.getInstance("dd-MM-yyyy"), "dd-MM-yyyy"),

            //2016-06-24T03:12:03+0530
            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZ"), "yyyy-MM-dd'T'HH:mm:ssZ"),

            //2016-06-24T03-12-01
            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd'T'HH-mm-ss"), "yyyy-MM-dd'T'HH-mm-ss"),

            //2016-06-24T03:12:31+05:30
            new KDDateFormat(FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH), "yyyy-MM-dd'T'HH:mm:ssXXX"),

            //2016W35
            new KDDateFormat(FastDateFormat.getInstance("yyyy'W'ww"), "yyyy'W'ww"),

            // 【日期格式1】
            new KDDateFormat(FastDateFormat.getInstance("dd MMMM yyyy", Locale.ENGLISH), "dd MMMM yyyy"),

            //Fri Jun 24 03:12:01 GMT-02:30 2016
            new KDDateFormat(FastDateFormat.getInstance("EEE MMM dd HH:mm:ss zzz yyyy"), "EEE MMM dd HH:mm:ss zzz yyyy"),

            //Friday, 24 June 2016 03:12:01
            new KDDateFormat(FastDateFormat.getInstance("EEEE, dd MMMM yyyy HH:mm:ss", Locale.ENGLISH), "EEEE, dd MMMM yyyy HH:mm:ss"),

            //Fri, 24 Jun 2016 03:10:02 +0000
            new KDDateFormat(FastDateFormat.getInstance("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH), "EEE, dd MMM yyyy HH:mm:ss Z"),

            //	Wed, 27 Jun 2018 05:52:31 +0000
            new KDDateFormat(FastDateFormat.getInstance("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH), "EEE, dd MMM yyyy HH:mm:ss Z"),

            //24-Jun-16
            new KDDateFormat(FastDateFormat.getInstance("dd-MMM-yy"), "dd-MMM-yy"),

    };

    /**
     * 字符串转换为日期
     */
    public static Date toDate(String str) {
        // Null, empty, "NULL" in any case and numeric text give null without trying any pattern,
        // as does text shorter than six characters.
        if (kd.bos.util.StringUtils.isEmpty(str) || "NULL".equalsIgnoreCase(str) || kd.bos.util.StringUtils.isNumeric(str)) {
            return null;
        }

        int len = str.length();
        if (len < 6) {
            return null;
        }

        for (KDDateFormat dateFormat : dateFormats) {
            try {
                // Under eight characters or fewer than two digits, every entry is skipped and null
                // results; otherwise an entry is tried only when its sample length is within four
                // characters of the input.
                if (len < 8 || D.containsDigit(str, 2) <= 0 || Math.abs(dateFormat.getLen() - len) >= 5) {
                    continue;
                }

                // Once an entry passes the length filter, eight-character text without '-', such
                // as "2018/9/1", ends the search with null instead of trying later entries.
                if (len == 8 && !str.contains("-")) {
                    // 排除日期【yyyyMMdd】
                    return null;
                }

                // Parsing then re-formatting must give the input back exactly, so "2018-9-30" is
                // rejected because it formats as "2018-09-30"; parse failures are swallowed and
                // the next entry is tried.
                Date date = dateFormat.getFormatter().parse(str);
                String format = dateFormat.getFormatter().format(date);
                if (!format.equals(str)) {
                    continue;
                }

                return date;
            } catch (Exception e) {
            }
        }

        // For "2018-09-30", the three datetime entries are skipped on length and "yyyy-MM-dd"
        // round-trips, so that date is returned.
        return null;
    }

    /**
     * 按指定格式转换
     */
    public static Date toDate(String str, String format) {
        // The format must equal one of the dateFormats pattern texts exactly; no round-trip check
        // is made here, unlike the one-argument toDate.
        KDDateFormat dateFormat = null;
        for (KDDateFormat kdFormat : dateFormats) {
            if (kdFormat.getFormat().equals(format)) {
                dateFormat = kdFormat;
                break;
            }
        }
        if (dateFormat == null) {
            throw new KDBizException("Unknown date format:" + format);
        }

        try {
            return dateFormat.getFormatter().parse(str);
        } catch (Exception e) {
            // Any parse failure surfaces as KDBizException carrying only the original message.
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Counts digits, stopping early once max is reached when max is positive; toDate passes 2 to
     * ask only whether at least two digits exist.
     */
    public static int containsDigit(String str, int max) {
        int digits = 0;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                digits++;
                if (max > 0 && digits >= max) {
                    return digits;
                }
            }
        }
        return digits;
    }

    /**
     * 去掉头尾字符
     */
    public static String trim(String str, char ch) {
        // Removes at most one ch from each end, so trim("//a//", '/') gives "/a/" and trim("/",
        // '/') gives ""; null and empty come back unchanged.
        if (str == null || str.isEmpty()) {
            return str;
        }

        int start = 0;
        int end = str.length();
        if (str.charAt(0) == ch) {
            start = 1;
        }
        if (end > start && str.charAt(end - 1) == ch) {
            end--;
        }
        return str.substring(start, end);
    }

    /**
     * 字符转BigDecimal
     *
     * @param num           字符串
     * @param executeError  转化异常：true-抛异常；false-返回为null
     */
    public static BigDecimal toBigDecimal(String num,boolean executeError) {
        // Blank text gives null; other text is trimmed and parsed, and on failure executeError
        // chooses between IllegalArgumentException, quoting the untrimmed text, and null.
        if (num == null || num.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(num.trim());
        } catch (NumberFormatException e) {
            if(executeError){
                throw new IllegalArgumentException(String.format("String %s cannot be converted to a numeric type.", num), e);
            }
        }
        return null;
    }

    /**
     * 字符转Long
     *
     * @param num           字符串
     * @param executeError  转化异常：true-抛异常；false-返回为null
     */
    public static Long toLong(String num,boolean executeError) {
        if (num == null || num.trim().isEmpty()) {
            return null;
        }
        try {
            // Only plain trimmed integers in long range parse; "1.0" or an overflowing value is a
            // NumberFormatException, handled per executeError.
            return Long.parseLong(num.trim());
        } catch (NumberFormatException e) {
            if(executeError){
                throw new IllegalArgumentException(String.format("String %s cannot be converted to a numeric type.", num), e);
            }
        }
        return null;
    }

    /**
     * 字符转Int
     *
     * @param num           字符串
     * @param executeError  转化异常：true-抛异常；false-返回为null
     */
    public static Integer toInteger(String num,boolean executeError) {
        if (num == null || num.trim().isEmpty()) {
            return null;
        }
        try {
            // Values beyond int range, such as "3000000000", fail parsing and give null or the
            // exception per executeError.
            return Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            if(executeError){
                throw new IllegalArgumentException(String.format("String %s cannot be converted to a numeric type.", num), e);
            }
        }
        return null;
    }
}
