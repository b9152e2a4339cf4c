package kd.epm.epbs.common.mock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Builds test data objects, collections and algo data sets from maps and JSON text.
 */
public class DynamicObjectMockerHelper {

    private static final String ALGO_KEY = "unit_test_mock_sql";

    /**
     * A reference object that holds only its primary key.
     */
    public static DynamicObject createDynamicObject(Long id) {
        return new DynamicObjectMocker().add("id", id).getObject();
    }

    /**
     * One object with a property per map entry.
     */
    public static DynamicObject createDynamicObject(Map<String, Object> map) {
        DynamicObjectMocker mocker = new DynamicObjectMocker();
        map.forEach(mocker::add);
        return mocker.getObject();
    }

    /**
     * One object of entity entityName from a JSON object. With convertNested, nested JSON objects
     * become referenced DynamicObjects and arrays of objects become DynamicObjectCollections,
     * each named after its key.
     */
    public static DynamicObject jsonToDynamicObject(String entityName, String jsonText, boolean convertNested) {
        return toDynamicObject(entityName, JSONObject.parseObject(jsonText), convertNested);
    }

    /**
     * Keys holding null stay properties of the object.
     */
    private static DynamicObject toDynamicObject(String entityName, JSONObject json, boolean convertNested) {
        DynamicObjectMocker mocker = new DynamicObjectMocker(entityName);
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            mocker.add(entry.getKey(), convertNested ? toEntityValue(entry.getKey(), entry.getValue()) : entry.getValue());
        }
        return mocker.getObject();
    }

    /**
     * One object of entity entityName per element of a JSON array, in order.
     */
    public static DynamicObjectCollection jsonToDynamicObjectCollection(String entityName, String jsonArrayText,
                                                                        boolean convertNested) {
        JSONArray array = JSONArray.parseArray(jsonArrayText);
        if (array == null || array.isEmpty()) {
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection collection = null;
        for (Object item : array) {
            DynamicObject row = toDynamicObject(entityName, (JSONObject) item, convertNested);
            if (collection == null) {
                collection = new DynamicObjectCollection(row.getDynamicObjectType(), null);
            }
            collection.add(row);
        }
        return collection;
    }

    /**
     * A data set of the JSON array's rows. typeOverrides fixes the type of the columns it names;
     * the others are typed from their values.
     */
    public static DataSet jsonToDataSet(String jsonArrayText, Map<String, DataType> typeOverrides) {
        JSONArray array = JSONArray.parseArray(jsonArrayText);
        List<Map<String, Object>> rows = new ArrayList<>(array.size());
        for (Object item : array) {
            rows.add((JSONObject) item);
        }
        return toDataSet(rows, typeOverrides);
    }

    /**
     * A data set with one column per key, typed from the values, rows in list order.
     */
    public static DataSet mapToDataSet(List<Map<String, Object>> rows) {
        return toDataSet(rows, Collections.emptyMap());
    }

    private static Object toEntityValue(String key, Object value) {
        if (value instanceof JSONObject) {
            return toDynamicObject(key, (JSONObject) value, true);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // An empty array becomes an empty collection.
            if (array.stream().allMatch(item -> item instanceof JSONObject)) {
                return jsonToDynamicObjectCollection(key, array.toJSONString(), true);
            }
        }
        return value;
    }

    private static DataSet toDataSet(List<Map<String, Object>> rows, Map<String, DataType> typeOverrides) {
        // Columns in order of first appearance over all rows.
        Map<String, DataType> columns = new LinkedHashMap<>(16);
        for (Map<String, Object> row : rows) {
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                DataType current = columns.get(entry.getKey());
                columns.put(entry.getKey(), widen(current, entry.getValue()));
            }
        }
        columns.replaceAll((name, type) -> typeOverrides.containsKey(name) ? typeOverrides.get(name)
                : (type == null ? DataType.StringType : type));

        String[] names = columns.keySet().toArray(new String[0]);
        DataType[] types = columns.values().toArray(new DataType[0]);
        Collection<Object[]> cells = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            Object[] cell = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                cell[i] = types[i].convert(row.get(names[i]));
            }
            cells.add(cell);
        }
        RowMeta rowMeta = RowMetaFactory.createRowMeta(names, types);
        return Algo.create(ALGO_KEY).createDataSet(new Input[]{new CollectionInput(rowMeta, cells)});
    }

    /**
     * The narrowest type that holds both the values seen so far and this one.
     */
    private static DataType widen(DataType current, Object value) {
        DataType type = valueType(value);
        if (type == null || current == null || current == type) {
            return current == null ? type : current;
        }
        if (isNumber(current) && isNumber(type)) {
            if (current == DataType.BigDecimalType || type == DataType.BigDecimalType) {
                return DataType.BigDecimalType;
            }
            return DataType.LongType;
        }
        return DataType.StringType;
    }

    private static boolean isNumber(DataType type) {
        return type == DataType.IntegerType || type == DataType.LongType || type == DataType.BigDecimalType;
    }

    private static DataType valueType(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return DataType.BooleanType;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return DataType.IntegerType;
        }
        if (value instanceof Long) {
            return DataType.LongType;
        }
        if (value instanceof BigDecimal || value instanceof Number) {
            return DataType.BigDecimalType;
        }
        if (value instanceof java.util.Date) {
            return DataType.DateType;
        }
        return DataType.StringType;
    }
}
