// Stand-in only (no platform counterpart): evaluates a QFilter in memory for the stand-in's entity
// store. A resolver gives the value of a property path for the row at hand. "and" binds tighter
// than "or", as QFilter.toString() writes it. Values compare as follows: a referenced DynamicObject
// by its primary key; numbers by value (also against numeric text); booleans against true/false, 1/0
// and "1"/"0"; dates by time; otherwise as text. Any comparison with null is false, except that
// "!=" / "<>" hold when exactly one side is null.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Date;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public final class QFilterMatcher {

    private QFilterMatcher() {
    }

    public static boolean matches(QFilter[] filters, Function<String, Object> resolver) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !matches(filter, resolver)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean matches(QFilter filter, Function<String, Object> resolver) {
        boolean any = false;
        boolean group = test(resolver.apply(filter.getProperty()), filter.getCP(), filter.getValue());
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            if (nest.isAnd()) {
                group = group && matches(nest.getFilter(), resolver);
            } else {
                any = any || group;
                group = matches(nest.getFilter(), resolver);
            }
        }
        return any || group;
    }

    public static boolean test(Object actual, String cp, Object expected) {
        actual = plain(actual);
        switch (cp) {
            case "is null":
                return actual == null;
            case "is not null":
                return actual != null;
            case "in":
            case "not in": {
                boolean found = false;
                for (Object v : QFilter.values(expected)) {
                    if (actual != null && equal(actual, plain(v))) {
                        found = true;
                        break;
                    }
                }
                return actual != null && ("in".equals(cp) == found);
            }
            case "like":
            case "not like":
            case "ilike": {
                if (actual == null || expected == null) {
                    return false;
                }
                boolean m = like(actual.toString(), expected.toString(), "ilike".equals(cp));
                return "not like".equals(cp) != m;
            }
            default:
                break;
        }
        expected = plain(expected);
        if ("!=".equals(cp) || "<>".equals(cp)) {
            if (actual == null || expected == null) {
                return actual != expected;
            }
            return !equal(actual, expected);
        }
        if (actual == null || expected == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return equal(actual, expected);
            case ">":
                return compare(actual, expected) > 0;
            case ">=":
                return compare(actual, expected) >= 0;
            case "<":
                return compare(actual, expected) < 0;
            case "<=":
                return compare(actual, expected) <= 0;
            default:
                throw new IllegalArgumentException("unsupported compare operator: " + cp);
        }
    }

    public static boolean equal(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = bool(a);
            Boolean y = bool(b);
            return x != null && x.equals(y);
        }
        return compare(a, b) == 0;
    }

    /** Orders two values (nulls first). */
    public static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            return x.compareTo(y);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return v.toString();
        }
        if (v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = v.toString().trim();
        if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static boolean like(String text, String pattern, boolean ignoreCase) {
        return likePattern(pattern, ignoreCase).matcher(text).matches();
    }

    /** A SQL like pattern ('%' any text, '_' one character) as a regular expression. */
    public static Pattern likePattern(String pattern, boolean ignoreCase) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                re.append(".*");
            } else if (c == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(re.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.DOTALL : Pattern.DOTALL);
    }
}
