// Stand-in for the platform's algo filter expressions: parses the text that QFilter.toString()
// writes (field op value, in/not in lists, like, is [not] null, and/or/not with parentheses) and
// tests rows against it.
package kd.bos.algo.dataset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.algo.AlgoException;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.Values;
import kd.bos.orm.query.QFilterMatcher;

public final class FilterExpression {

    /** A node of the parsed expression, evaluated against one row. */
    private interface Node {
        Object eval(Row row);
    }

    private final String text;
    private final RowMeta rowMeta;
    private final List<String> tokens = new ArrayList<>();
    private int pos;
    private final Node root;

    public FilterExpression(String text, RowMeta rowMeta) {
        this.text = text;
        this.rowMeta = rowMeta;
        tokenize(text);
        this.root = parseOr();
        if (pos < tokens.size()) {
            throw AlgoException.create("unexpected '%s' in filter: %s", tokens.get(pos), text);
        }
    }

    public boolean test(Row row) {
        return Boolean.TRUE.equals(root.eval(row));
    }

    // ---- tokens ----

    private void tokenize(String s) {
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder("'");
                i++;
                while (i < n) {
                    char d = s.charAt(i);
                    if (d == '\'') {
                        if (i + 1 < n && s.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    sb.append(d);
                    i++;
                }
                if (i >= n) {
                    throw AlgoException.create("unclosed string in filter: %s", s);
                }
                i++;
                tokens.add(sb.toString());
            } else if ("(),".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if ("=!<>".indexOf(c) >= 0) {
                int j = i + 1;
                if (j < n && "=<>".indexOf(s.charAt(j)) >= 0) {
                    j++;
                }
                String op = s.substring(i, j);
                tokens.add("==".equals(op) ? "=" : op);
                i = j;
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1))
                    && (tokens.isEmpty() || isOperatorToken(tokens.get(tokens.size() - 1))))) {
                int j = i + 1;
                while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) {
                    j++;
                }
                if (j + 1 < n && (s.charAt(j) == 'E' || s.charAt(j) == 'e')
                        && (Character.isDigit(s.charAt(j + 1)) || s.charAt(j + 1) == '-')) {
                    j += 2;
                    while (j < n && Character.isDigit(s.charAt(j))) {
                        j++;
                    }
                }
                tokens.add("#" + s.substring(i, j));
                i = j;
            } else if (Character.isLetter(c) || c == '_' || c == '"' || c == '`' || c == '[') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_.\"`[]".indexOf(s.charAt(j)) >= 0)) {
                    j++;
                }
                tokens.add(s.substring(i, j).replaceAll("[\"`\\[\\]]", ""));
                i = j;
            } else {
                throw AlgoException.create("unexpected '%s' in filter: %s", c, s);
            }
        }
    }

    private static boolean isOperatorToken(String t) {
        return "(".equals(t) || ",".equals(t) || "=!<>".indexOf(t.charAt(0)) >= 0
                || isWord(t, "in") || isWord(t, "and") || isWord(t, "or") || isWord(t, "not") || isWord(t, "like");
    }

    private static boolean isWord(String token, String word) {
        return token != null && token.equalsIgnoreCase(word);
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private String take() {
        if (pos >= tokens.size()) {
            throw AlgoException.create("unexpected end of filter: %s", text);
        }
        return tokens.get(pos++);
    }

    private void expect(String t) {
        String got = take();
        if (!t.equalsIgnoreCase(got)) {
            throw AlgoException.create("expected '%s' but found '%s' in filter: %s", t, got, text);
        }
    }

    // ---- grammar ----

    private Node parseOr() {
        Node left = parseAnd();
        while (isWord(peek(), "or")) {
            pos++;
            Node l = left;
            Node r = parseAnd();
            left = row -> Boolean.TRUE.equals(l.eval(row)) || Boolean.TRUE.equals(r.eval(row));
        }
        return left;
    }

    private Node parseAnd() {
        Node left = parseNot();
        while (isWord(peek(), "and")) {
            pos++;
            Node l = left;
            Node r = parseNot();
            left = row -> Boolean.TRUE.equals(l.eval(row)) && Boolean.TRUE.equals(r.eval(row));
        }
        return left;
    }

    private Node parseNot() {
        if (isWord(peek(), "not")) {
            pos++;
            Node inner = parseNot();
            return row -> !Boolean.TRUE.equals(inner.eval(row));
        }
        return parsePredicate();
    }

    private Node parsePredicate() {
        if ("(".equals(peek())) {
            pos++;
            Node inner = parseOr();
            expect(")");
            return inner;
        }
        Node left = parseOperand();
        String t = peek();
        if (t == null || ")".equals(t) || isWord(t, "and") || isWord(t, "or")) {
            return left;
        }
        boolean negate = false;
        if (isWord(t, "not")) {
            pos++;
            negate = true;
            t = peek();
        }
        Node result;
        if (isWord(t, "in")) {
            pos++;
            expect("(");
            List<Node> items = new ArrayList<>();
            while (!")".equals(peek())) {
                items.add(parseOperand());
                if (",".equals(peek())) {
                    pos++;
                }
            }
            pos++;
            result = row -> {
                Object v = left.eval(row);
                if (v == null) {
                    return false;
                }
                for (Node item : items) {
                    Object o = item.eval(row);
                    if (o != null && Values.compare(v, o) == 0) {
                        return true;
                    }
                }
                return false;
            };
        } else if (isWord(t, "like")) {
            pos++;
            Node pattern = parseOperand();
            result = row -> {
                Object v = left.eval(row);
                Object p = pattern.eval(row);
                return v != null && p != null && QFilterMatcher.likePattern(p.toString(), false).matcher(Values.toStr(v)).matches();
            };
        } else if (isWord(t, "is")) {
            pos++;
            boolean not = false;
            if (isWord(peek(), "not")) {
                pos++;
                not = true;
            }
            expect("null");
            boolean wantNull = !not;
            result = row -> (left.eval(row) == null) == wantNull;
        } else {
            String op = take();
            Node right = parseOperand();
            result = row -> compare(op, left.eval(row), right.eval(row));
        }
        if (negate) {
            Node r = result;
            return row -> !Boolean.TRUE.equals(r.eval(row));
        }
        return result;
    }

    private Node parseOperand() {
        String t = take();
        if (t.startsWith("'")) {
            String s = t.substring(1);
            return row -> s;
        }
        if (t.startsWith("#")) {
            String num = t.substring(1);
            Object v = num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) new BigDecimal(num);
            return row -> v;
        }
        if (isWord(t, "null")) {
            return row -> null;
        }
        if (isWord(t, "true") || isWord(t, "false")) {
            Boolean b = Boolean.valueOf(t.toLowerCase(Locale.ROOT));
            return row -> b;
        }
        if ("(".equals(t) || ")".equals(t) || ",".equals(t) || "=!<>".indexOf(t.charAt(0)) >= 0) {
            throw AlgoException.create("unexpected '%s' in filter: %s", t, text);
        }
        int index = rowMeta.getFieldIndex(t);
        return row -> row.get(index);
    }

    private boolean compare(String op, Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        int c = Values.compare(a, b);
        switch (op) {
            case "=":
                return c == 0;
            case "!=":
            case "<>":
                return c != 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            default:
                throw AlgoException.create("unknown operator '%s' in filter: %s", op, text);
        }
    }
}
