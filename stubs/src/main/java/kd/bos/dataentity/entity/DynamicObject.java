// Stand-in for the platform's DynamicObject: a property bag over a DynamicObjectType.
// On a closed type (built in code) an unknown property name throws; on an open type (objects of the
// stand-in's entity store) a property exists once it is set and an unset one reads as null.
// A name that is not a property may be a path: "ref.number" walks a referenced object, "ref_id"
// gives the id of the reference "ref". getLong/getInt/getBoolean read null as 0/0/false;
// getBoolean takes true, 1, "1" and "true".
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Object MISSING = new Object();

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getProperty(name) != null;
    }

    public Object get(String name) {
        if (containsProperty(name)) {
            return valueOf(name);
        }
        Object v = resolvePath(name);
        if (v != MISSING) {
            return v;
        }
        if (type.isOpen()) {
            return null;
        }
        throw new IllegalArgumentException("Property " + name + " does not exist in " + type.getName());
    }

    public void set(String name, Object value) {
        if (!containsProperty(name)) {
            if (!type.isOpen()) {
                throw new IllegalArgumentException("Property " + name + " does not exist in " + type.getName());
            }
            type.addProperty(new DynamicProperty(name, value == null ? Object.class : value.getClass(), null));
        }
        values.put(name, value);
    }

    public Object getPkValue() {
        String pk = type.getPrimaryKey().getName();
        return containsProperty(pk) ? valueOf(pk) : null;
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null || v instanceof String) {
            return (String) v;
        }
        if (v instanceof DynamicObject) {
            Object pk = ((DynamicObject) v).getPkValue();
            return pk == null ? null : pk.toString();
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public long getLong(String name) {
        BigDecimal n = number(get(name));
        return n == null ? 0L : n.longValue();
    }

    public int getInt(String name) {
        BigDecimal n = number(get(name));
        return n == null ? 0 : n.intValue();
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null ? null : number(v);
    }

    public Date getDate(String name) {
        Object v = get(name);
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        return (Date) v;
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** The entry rows; an empty collection is stored on first use when there is none. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v == null) {
            DynamicObjectCollection rows = new DynamicObjectCollection(DynamicObjectType.open(name), this);
            set(name, rows);
            return rows;
        }
        return (DynamicObjectCollection) v;
    }

    /** The value as a localized text; on an open type a plain text is taken as the current language's. */
    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        if (v instanceof String && type.isOpen()) {
            return new LocaleString((String) v);
        }
        return (ILocaleString) v;
    }

    private Object valueOf(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        DynamicProperty p = type.getProperty(name);
        return p == null ? null : p.getDefaultValue();
    }

    private Object resolvePath(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            String head = name.substring(0, dot);
            String rest = name.substring(dot + 1);
            if (containsProperty(head)) {
                Object ref = valueOf(head);
                if (ref instanceof DynamicObject) {
                    return ((DynamicObject) ref).get(rest);
                }
                if (ref == null) {
                    return null;
                }
                if ("id".equals(rest)) {
                    return ref;
                }
            }
            return MISSING;
        }
        if (name.endsWith("_id")) {
            String head = name.substring(0, name.length() - 3);
            if (containsProperty(head)) {
                Object ref = valueOf(head);
                return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
            }
        }
        return MISSING;
    }

    private static BigDecimal number(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof DynamicObject) {
            return number(((DynamicObject) v).getPkValue());
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    @Override
    public String toString() {
        return "DynamicObject[" + type.getName() + "]" + values;
    }
}
