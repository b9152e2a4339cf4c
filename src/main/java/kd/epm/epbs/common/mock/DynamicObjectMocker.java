/*
 * Builds test DynamicObjects from plain maps: each map in items is one row, add writes to the last
 * row, insert starts a new one, and getObject, getCollection, getArray and getDataSet turn rows
 * into objects. The DynamicObjectType is not declared up front but derived from a row's keys and
 * value classes each time an object is built, so rows with different keys give objects with
 * different types. Every row uses the entity number fixed at construction.
 */
package kd.epm.epbs.common.mock;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.lang.Lang;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.util.StringUtils;

public class DynamicObjectMocker {
    private static final String DEFAULT_ENTITY = "Simple";
    private static final int INITIAL_CAPACITY = 10;

    private final List<Map<String, Object>> items = new ArrayList<>(INITIAL_CAPACITY);

    private String entityNumber;

    public DynamicObjectMocker() {
        this.entityNumber = DEFAULT_ENTITY;
    }

    public DynamicObjectMocker(String entityNumber) {
        // An empty or null number falls back to "Simple".
        this.entityNumber = StringUtils.isNotEmpty(entityNumber) ? entityNumber : DEFAULT_ENTITY;
    }

    private Map<String, Object> getCurrent() {
        // Creates the first row lazily, so add works on a new mocker without a prior insert.
        if (items.size() < 1) {
            items.add(new HashMap<>(INITIAL_CAPACITY));
        }
        return items.get(items.size() - 1);
    }

    private Map<String, Object> getFirst() {
        if (items.size() < 1) {
            items.add(new HashMap<>(INITIAL_CAPACITY));
        }
        return items.get(0);
    }

    public DynamicObjectMocker add(String key, Object data) {
        this.getCurrent().put(key, data);
        return this;
    }

    public <T> T computeIfAbsent(String key, Function<String, T> resolve) {
        // Returns the existing value for key in the current row, or stores and returns the
        // computed one; the cast to T is unchecked, so a wrong T fails only where the caller uses
        // it.
        return (T) this.getCurrent().computeIfAbsent(key, resolve);
    }

    public DynamicObjectMocker insert() {
        items.add(new HashMap<>(INITIAL_CAPACITY));
        return this;
    }

    public DynamicObjectMocker clone(int totalLength) {
        if (items == null || items.size()<1){
            return this;
        }

        int index = 0;

        // Pads to totalLength by re-appending existing maps from the front, e.g. rows [a, b] with
        // clone(5) give [a, b, a, b, a]. The maps are shared, not copied, so a later add also
        // changes every repeat of the last row; a totalLength at or below the size does nothing.
        for (int i = items.size(); i < totalLength; i++) {
            items.add(items.get(index++));
        }

        return this;
    }

    private DynamicObjectType getType(Map<String, Object> map) {
        DynamicObjectType type = new DynamicObjectType(entityNumber);

        for (Map.Entry<String, Object> item : map.entrySet()) {
            String k = item.getKey();
            Object v = item.getValue();
            // A null value gives the property the type Object.
            Class<?> itemClass = (v == null) ? Object.class : v.getClass();

            DynamicProperty property = new DynamicProperty();

            // DynamicProperty's private fields are filled by reflection, one field per call.
            setField(property, "_name", k);
            setField(property, "_propertyType", itemClass);
            setField(property, "_defaultValue", null);
            setField(property, "_isReadonly", Boolean.FALSE);
            setField(property, "_hasDefaultValue", Boolean.FALSE);

            type.addProperty(property);
        }

        type.setDisplayName(new LocaleString(Lang.zh_CN.toString(), entityNumber));
        type.setDBRouteKey("epm");

        return type;
    }

    private void setField(Object obj, String fieldName, Object value) {
        Class<? extends Object> aClass = obj.getClass();

        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; any
            // failure leaves the field as it was.
            Field field = aClass.getDeclaredField(fieldName);
            ReflectionUtils.makeAccessible(field);
            field.set(obj, value);
        } catch (Exception e) {
        }
    }

    public DynamicObjectMock getObject() {
        return this.getDynamicObjectMock(this.getCurrent());
    }

    public DynamicObjectMock getObject(BiConsumer<Map.Entry<String, Object>, DynamicObjectMock> foreachAction) {
        // The action decides how each entry reaches the object; the overload without it copies
        // each key and value with set.
        return this.getDynamicObjectMock(this.getCurrent(), foreachAction);
    }

    private DynamicObjectMock getDynamicObjectMock(Map<String, Object> map) {
        return getDynamicObjectMock(map, (entry, object) -> object.set(entry.getKey(), entry.getValue()));
    }

    private DynamicObjectMock getDynamicObjectMock(Map<String, Object> map,
        BiConsumer<Map.Entry<String, Object>, DynamicObjectMock> foreachAction) {
        final DynamicObjectMock object = new DynamicObjectMock(this.getType(map));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            foreachAction.accept(entry, object);
        }

        return object;
    }

    public DynamicObjectMock getObject(int pos) {
        // Out-of-range positions are clamped: -1 reads row 0, a position past the end reads the
        // last row, and an empty mocker gives null.
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= items.size()) {
            pos = (items.size() - 1);
        }
        return (pos < 0) ? null : this.getDynamicObjectMock(items.get(pos));
    }

    public DynamicObjectCollection getCollection(DynamicObject parent) {
        // The collection's type comes from the first row, while each added object gets a type
        // built from its own row's keys; on an empty mocker getFirst creates an empty row first,
        // so the collection holds one object with no properties.
        DynamicObjectCollection collection = new DynamicObjectCollection(this.getType(this.getFirst()), parent);

        for (int i = 0, len = items.size(); i < len; i++) {
            collection.add(this.getObject(i));
        }

        return collection;
    }

    public DynamicObjectCollection getCollection() {
        return this.getCollection(null);
    }

    public DynamicObject[] getArray() {
        DynamicObjectCollection collection = this.getCollection();
        DynamicObject[] array = new DynamicObject[collection.size()];

        return collection.toArray(array);
    }

    public DataSet getDataSet() {
        // Null when there are no rows; otherwise every row map, clone repeats included, goes to
        // the helper.
        return (items.size() < 1) ? null : DynamicObjectMockerHelper.mapToDataSet(items);
    }
}
