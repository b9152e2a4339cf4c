// Stand-in only (no platform counterpart): the in-memory entity store behind the stand-in's
// QueryServiceHelper, BusinessDataServiceHelper, SaveServiceHelper, DeleteServiceHelper and ORM.
// Saved DynamicObjects are kept per entity name (the name of their type), as copies; loads give
// copies too. An object saved with id null or 0 gets a new id from ID, as do its entry rows.
// A reference property holds the referenced DynamicObject; a load gives the referenced object as
// it is stored now (when it is stored), so saving an object does not save the objects it refers to.
// Queries give flat rows: one per object, or one per entry row when an entry ("entryentity.x") is
// selected, filtered or sorted on; a row's properties are the selected paths or their "as" aliases;
// a selected reference reads as its id and a localized text as its current text.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilterMatcher;

public final class EntityStore {

    private static final int REFERENCE_DEPTH = 3;
    private static final Pattern ALIAS = Pattern.compile("(?is)^(.*?)\\s+as\\s+([\\w.]+)$");
    private static final Pattern COUNT = Pattern.compile("(?is)^count\\s*\\(.*\\)$");

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private EntityStore() {
    }

    /** The open type of the store's new objects of an entity. */
    public static DynamicObjectType typeOf(String entity) {
        return TYPES.computeIfAbsent(entity, DynamicObjectType::open);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(typeOf(entity));
    }

    /** Removes every stored object. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    public static synchronized void save(DynamicObject obj) {
        giveIds(obj);
        String entity = obj.getDynamicObjectType().getName();
        table(entity).put(key(obj.getPkValue()), copy(obj, REFERENCE_DEPTH, false));
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> table = table(entity);
        Set<Object> keys = new LinkedHashSet<>();
        for (Object[] pair : pairs(entity, filters, null)) {
            keys.add(key(((DynamicObject) pair[0]).getPkValue()));
        }
        table.keySet().removeAll(keys);
        return keys.size();
    }

    public static synchronized int delete(String entity, Object[] pks) {
        int n = 0;
        for (Object pk : pks) {
            if (table(entity).remove(key(pk)) != null) {
                n++;
            }
        }
        return n;
    }

    /** Copies of the whole objects matching the filters, sorted by orderBy; top &lt;= 0 means all. */
    public static synchronized List<DynamicObject> load(String entity, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> result = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        for (Object[] pair : pairs(entity, filters, orderBy)) {
            DynamicObject obj = (DynamicObject) pair[0];
            if (seen.add(key(obj.getPkValue()))) {
                result.add(copy(obj, REFERENCE_DEPTH, true));
                if (top > 0 && result.size() >= top) {
                    break;
                }
            }
        }
        return result;
    }

    public static synchronized DynamicObject loadSingle(String entity, Object pk) {
        DynamicObject obj = table(entity).get(key(pk));
        return obj == null ? null : copy(obj, REFERENCE_DEPTH, true);
    }

    public static synchronized boolean exists(String entity, QFilter[] filters) {
        return !pairs(entity, filters, null).isEmpty();
    }

    /** The primary keys of the matching objects in order; top &lt;= 0 means all. */
    public static synchronized List<Object> primaryKeys(String entity, QFilter[] filters, String orderBy, int top) {
        Set<Object> keys = new LinkedHashSet<>();
        for (Object[] pair : pairs(entity, filters, orderBy)) {
            keys.add(((DynamicObject) pair[0]).getPkValue());
            if (top > 0 && keys.size() >= top) {
                break;
            }
        }
        return new ArrayList<>(keys);
    }

    /** Flat rows of the selected fields; rows before start are skipped, limit &lt;= 0 means all. */
    public static synchronized DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters,
                                                             String orderBy, int start, int limit) {
        List<String[]> columns = columns(selectFields);
        DynamicObjectType rowType = DynamicObjectType.open(entity);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        String entry = entryOf(entity, selectFields, filters, orderBy);
        List<Object[]> pairs = pairs(entity, filters, orderBy);
        boolean count = !columns.isEmpty();
        for (String[] c : columns) {
            count = count && COUNT.matcher(c[0]).matches();
        }
        if (count) {
            DynamicObject row = new DynamicObject(rowType);
            for (String[] c : columns) {
                row.set(c[1], pairs.size());
            }
            rows.add(row);
            return rows;
        }
        for (int i = Math.max(start, 0); i < pairs.size() && (limit <= 0 || rows.size() < limit); i++) {
            Function<String, Object> resolver = resolver(pairs.get(i), entry);
            DynamicObject row = new DynamicObject(rowType);
            for (String[] c : columns) {
                Object v = resolver.apply(c[0]);
                if (v instanceof DynamicObject) {
                    v = ((DynamicObject) v).getPkValue();
                } else if (v instanceof ILocaleString) {
                    v = v.toString();
                } else if (v instanceof DynamicObjectCollection) {
                    v = null;
                }
                row.set(c[1], v);
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /** Each matching (object, entry row) pair, sorted by orderBy. */
    private static List<Object[]> pairs(String entity, QFilter[] filters, String orderBy) {
        String entry = entryOf(entity, null, filters, orderBy);
        List<Object[]> pairs = new ArrayList<>();
        for (DynamicObject obj : table(entity).values()) {
            List<DynamicObject> entryRows = entry == null ? null : (DynamicObjectCollection) obj.get(entry);
            if (entryRows == null || entryRows.isEmpty()) {
                entryRows = Collections.singletonList(null);
            }
            for (DynamicObject row : entryRows) {
                Object[] pair = {obj, row};
                if (QFilterMatcher.matches(filters, resolver(pair, entry))) {
                    pairs.add(pair);
                }
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<Object[]> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
                Comparator<Object[]> c = (a, b) -> QFilterMatcher.compare(resolver(a, entry).apply(words[0]),
                        resolver(b, entry).apply(words[0]));
                c = desc ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            pairs.sort(order);
        }
        return pairs;
    }

    private static Function<String, Object> resolver(Object[] pair, String entry) {
        DynamicObject obj = (DynamicObject) pair[0];
        DynamicObject row = (DynamicObject) pair[1];
        return path -> {
            if (entry != null && path.startsWith(entry + ".")) {
                return row == null ? null : row.get(path.substring(entry.length() + 1));
            }
            return obj.get(path);
        };
    }

    /** The entry named as the head of a path in the select list, filters or order, if any. */
    private static String entryOf(String entity, String selectFields, QFilter[] filters, String orderBy) {
        Set<String> heads = new LinkedHashSet<>();
        if (selectFields != null) {
            for (String[] c : columns(selectFields)) {
                heads.add(c[0]);
            }
        }
        if (orderBy != null) {
            for (String part : orderBy.split(",")) {
                heads.add(part.trim().split("\\s+")[0]);
            }
        }
        if (filters != null) {
            for (QFilter f : filters) {
                collectProperties(f, heads);
            }
        }
        for (String path : heads) {
            int dot = path.indexOf('.');
            if (dot < 0) {
                continue;
            }
            String head = path.substring(0, dot);
            for (DynamicObject obj : table(entity).values()) {
                if (obj.containsProperty(head) && obj.get(head) instanceof DynamicObjectCollection) {
                    return head;
                }
            }
        }
        return null;
    }

    private static void collectProperties(QFilter f, Set<String> into) {
        if (f == null) {
            return;
        }
        into.add(f.getProperty());
        for (QFilter.QFilterNest nest : f.getNests(false)) {
            collectProperties(nest.getFilter(), into);
        }
    }

    /** [expression, alias] per selected field. */
    private static List<String[]> columns(String selectFields) {
        List<String[]> columns = new ArrayList<>();
        if (selectFields == null) {
            return columns;
        }
        int depth = 0;
        int from = 0;
        String s = selectFields + ",";
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == ',' && depth == 0) {
                String item = s.substring(from, i).trim();
                from = i + 1;
                if (item.isEmpty()) {
                    continue;
                }
                Matcher m = ALIAS.matcher(item);
                columns.add(m.matches() ? new String[]{m.group(1).trim(), m.group(2)} : new String[]{item, item});
            }
        }
        return columns;
    }

    private static void giveIds(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (pk == null || (pk instanceof Number && ((Number) pk).longValue() == 0L)) {
            obj.set(obj.getDynamicObjectType().getPrimaryKey().getName(), ID.genLongId());
        }
        for (IDataEntityProperty p : new ArrayList<>(obj.getDynamicObjectType().getProperties())) {
            Object v = obj.get(p.getName());
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    giveIds(row);
                }
            }
        }
    }

    /**
     * A copy whose entry rows are copied too. References are copied down to the given depth; with
     * fromStore, a reference to a stored object is taken as it is stored now.
     */
    private static DynamicObject copy(DynamicObject src, int depth, boolean fromStore) {
        DynamicObjectType type = src.getDynamicObjectType();
        DynamicObject copy = new DynamicObject(type);
        for (IDataEntityProperty p : new ArrayList<>(type.getProperties())) {
            copy.set(p.getName(), copyValue(src.get(p.getName()), copy, depth, fromStore));
        }
        return copy;
    }

    private static Object copyValue(Object v, DynamicObject parent, int depth, boolean fromStore) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection src = (DynamicObjectCollection) v;
            DynamicObjectCollection rows = new DynamicObjectCollection(src.getDynamicObjectType(), parent);
            for (DynamicObject row : src) {
                rows.add(copy(row, depth, fromStore));
            }
            return rows;
        }
        if (v instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) v;
            if (depth <= 0) {
                return ref;
            }
            if (fromStore) {
                Map<Object, DynamicObject> table = TABLES.get(ref.getDynamicObjectType().getName());
                DynamicObject stored = table == null ? null : table.get(key(ref.getPkValue()));
                if (stored != null) {
                    ref = stored;
                }
            }
            return copy(ref, depth - 1, fromStore);
        }
        return v;
    }

    /** Primary keys of equal value are one key whether given as Long, Integer or digits. */
    private static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof String && ((String) pk).matches("-?\\d{1,18}")) {
            return Long.parseLong((String) pk);
        }
        return pk;
    }
}
