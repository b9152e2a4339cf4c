// Stand-in for the platform's kd.bos.orm.query.QFilter: one condition (property, compare operator,
// value) plus the filters chained to it with and/or. QFilterMatcher evaluates it in memory.
//
// toString() format (agreed with the stand-in's DataSet.filter(String), which parses it):
//   leaf:        <property> <cp> <value>      e.g.  number = 'a''b'   id in (1, 2)   dblink.state != 'S'
//                <property> is null | <property> is not null   (no value)
//   property:    as given, may hold dots (a path); never quoted
//   cp:          as stored, lower case: = != <> > >= < <= in, not in, like, not like, is null, is not null
//   value:       null -> null; String/Character/enum -> single quotes, a quote doubled ('it''s');
//                Number -> plain digits (BigDecimal.toPlainString); Boolean -> true | false;
//                java.util.Date -> 'yyyy-MM-dd HH:mm:ss'; a referenced DynamicObject -> its primary key;
//                in / not in -> (v1, v2, ...) and () when empty; a single value with in -> (v)
//   with nests:  ( <leaf> and|or <nest> and|or <nest> ... )  each nest rendered the same way, so a nest
//                with nests of its own is in parentheses. "and" binds tighter than "or", as in SQL;
//                QFilterMatcher evaluates the chain the same way.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String property;
    private String cp;
    private Object value;
    private boolean expressValue;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, false);
    }

    public QFilter(String property, String cp, Object value, boolean isExpressValue) {
        this.property = property;
        this.cp = cp == null ? null : cp.trim().toLowerCase();
        this.value = value;
        this.expressValue = isExpressValue;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("and", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("or", filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public String getCP() {
        return cp;
    }

    public void __setCP(String cp) {
        this.cp = cp == null ? null : cp.trim().toLowerCase();
    }

    public Object getValue() {
        return value;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /** The live list of chained filters; changes to it and to its filters reach this filter. */
    public List<QFilterNest> getNests(boolean copy) {
        return nests;
    }

    public boolean isJoinSQLFilter() {
        return false;
    }

    public boolean isExpressValue() {
        return expressValue;
    }

    /** This condition alone, without its nests. */
    public String toCurrentString() {
        StringBuilder s = new StringBuilder();
        s.append(property).append(' ').append(cp);
        if ("is null".equals(cp) || "is not null".equals(cp)) {
            return s.toString();
        }
        s.append(' ');
        if ("in".equals(cp) || "not in".equals(cp)) {
            s.append('(');
            List<Object> values = values(value);
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    s.append(", ");
                }
                s.append(literal(values.get(i)));
            }
            s.append(')');
        } else {
            s.append(literal(value));
        }
        return s.toString();
    }

    @Override
    public String toString() {
        if (nests.isEmpty()) {
            return toCurrentString();
        }
        StringBuilder s = new StringBuilder("(").append(toCurrentString());
        for (QFilterNest nest : nests) {
            s.append(' ').append(nest.getOp()).append(' ').append(nest.getFilter().toString());
        }
        return s.append(')').toString();
    }

    /** The values of an in-list: a Collection, an array or a single value. */
    static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                list.add(Array.get(value, i));
            }
        } else if (value != null) {
            list.add(value);
        }
        return list;
    }

    private static String literal(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null) {
            return "null";
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }

        public String getOp() {
            return op;
        }

        public boolean isAnd() {
            return "and".equals(op);
        }
    }
}
