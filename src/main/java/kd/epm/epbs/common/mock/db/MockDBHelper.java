/*
 * Evaluates QFilter conditions against in-memory table rows. Each row is projected onto just the
 * filtered columns plus "id", the filters are run through an Algo DataSet, and the surviving ids
 * are mapped back to the original row objects. Helper methods infer each column's DataType from
 * the filter value and convert row values to that type, so the Algo comparisons see matching
 * types. The class also wraps two lookups of stored objects, by id or by number, through the
 * platform service helpers.
 */
package kd.epm.epbs.common.mock.db;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.mock.MockUnitTestUtils;

/**
 * MockDBHelper
 */
public class MockDBHelper {
	// 目前仅支持字符串对比
	public static String getQFiltersValueSingle(QFilter[] qFilters, String fieldName) {
		// Returns the first non-null match across the filters, in array order.
		for (QFilter qFilter : qFilters) {
			String val = getQFiltersValueSingle(qFilter, fieldName);
			if (val != null) {
				return val;
			}
		}
		return null;
	}

	public static String getQFiltersValueSingle(QFilter qFilter, String fieldName) {
		String value = null;
		if (qFilter == null) {
			return value;
		}
		if (qFilter.getProperty().equalsIgnoreCase(fieldName)) {
			return qFilter.getValue().toString();
		}
		// Beyond the filter itself, only its direct AND nests are checked, one level deep; OR
		// nests are ignored.
		List<QFilter.QFilterNest> nests = qFilter.getNests(false);
		List<QFilter.QFilterNest> andNests = nests.stream().filter(nest -> nest.isAnd()).collect(Collectors.toList());
		for (QFilter.QFilterNest andNest : andNests) {
			if (andNest.getFilter().getProperty().equalsIgnoreCase(fieldName)) {
				return andNest.getFilter().getValue().toString();
			}
		}
		return value;
	}

	/**
	 * 获取qFilters字段类型和字段名称
	 * 
	 * @param qFilters
	 * @return
	 */
	public static Map<String, DataType> getQFiltersFieldMap(QFilter[] qFilters) {
		Map<String, DataType> fieldMap = new HashMap<>(100);
		for (QFilter qFilter : qFilters) {
			getQFiltersFieldMap(qFilter, fieldMap);
		}
		return fieldMap;
	}

	public static Map<String, DataType> getQFiltersFieldMap(QFilter qFilter, Map<String, DataType> fieldMap) {
		if (qFilter == null) {
			return fieldMap;
		}
		// If a property appears twice, it keeps the type of the last occurrence, because put
		// overwrites. Every nest, AND or OR, is walked recursively.
		fieldMap.put(qFilter.getProperty(), getDataType(qFilter.getValue()));

		List<QFilter.QFilterNest> nests = qFilter.getNests(false);
		for (QFilter.QFilterNest nest : nests) {
			getQFiltersFieldMap(nest.getFilter(), fieldMap);
		}
		return fieldMap;
	}

	public static DataType getDataType(Object value) {
		if (value == null) {
			return DataType.StringType;
		}
		if (value instanceof Boolean) {
			return DataType.BooleanType;
		}
		if (value instanceof Long) {
			return DataType.LongType;
		}
		if (value instanceof Integer) {
			return DataType.IntegerType;
		}
		if (value instanceof BigDecimal) {
			return DataType.BigDecimalType;
		}
		// A list takes the type of its first element, so [3L, 4L] gives LongType and an empty list
		// gives StringType. Other collections, such as a Set, fall through to StringType.
		if (value instanceof List) {
			List data = (List) value;
			if (data == null || data.size() == 0) {
				return DataType.StringType;
			} else {
				return getDataType(data.get(0));
			}
		}
		return DataType.StringType;
	}

	public static Object getDataValue(DynamicObject row, String column, DataType dataType) {
		Object value = row.get(column);
		// A reference value is replaced by its "id", converted to the requested type, so a filter
		// on a referenced field compares against the referenced id.
		if (value instanceof DynamicObject) {
			return getDataValue((DynamicObject) value, "id", dataType);
		} else if (dataType == DataType.IntegerType) {
			return MockUnitTestUtils.convertValueToInt(row.get(column));
		} else if (dataType == DataType.LongType) {
			return MockUnitTestUtils.convertValueToLong(row.get(column));
		} else if (dataType == DataType.BigDecimalType) {
			return MockUnitTestUtils.convertToDecimal(row.get(column));
		} else {
			return MockUnitTestUtils.convertToString(row.getString(column));
		}
	}

	/**
	 * 利用algo实现数据过滤
	 * 
	 * @param dbRunningData
	 * @param tableName
	 * @param qFilters
	 * @return
	 */
	public static List<DynamicObject> filter(MockDBRunningData dbRunningData, String tableName, QFilter[] qFilters) {
		List<DynamicObject> rows = dbRunningData.getRowData(tableName);
		// In these cases the cached list itself is returned, not a filtered copy.
		if (rows.size() == 0 || qFilters == null || qFilters.length == 0) {
			return rows;
		}

		// 获取过滤字段
		Map<String, DataType> fieldMap = getQFiltersFieldMap(qFilters);
		if (fieldMap.size() == 0) {
			return rows;
		}
		// "id" is always projected so that surviving rows can be matched back. This also
		// overwrites any type inferred for an "id" filter with LongType.
		fieldMap.put("id", DataType.LongType);

		List<String> columnIdList = new ArrayList<>(fieldMap.size());
		List<DataType> typeList = new ArrayList<>(fieldMap.size());
		for (Map.Entry<String, DataType> entry : fieldMap.entrySet()) {

			typeList.add(entry.getValue());
			columnIdList.add(entry.getKey());
		}

		// 新建Rowmeta
		Collection<Object[]> cells = new ArrayList<>(rows.size());
		for (DynamicObject row : rows) {
			Object[] tempData = new Object[fieldMap.size()];
			int index = 0;
			// This iterates the same unmodified HashMap as the column list above, so each cell
			// position lines up with its column.
			for (Map.Entry<String, DataType> entry : fieldMap.entrySet()) {
				String column = entry.getKey();
				Object valObject = getDataValue(row, column, entry.getValue());
				tempData[index] = valObject;
				index++;
			}
			cells.add(tempData);
		}
		String[] columns = columnIdList.toArray(new String[columnIdList.size()]);
		DataType[] dataTypes = typeList.toArray(new DataType[typeList.size()]);
		RowMeta rowMeta = RowMetaFactory.createRowMeta(columns, dataTypes);
		CollectionInput inputs = new CollectionInput(rowMeta, cells);

		DataSet first = Algo.create("unit_test_mock_sql").createDataSet(new Input[] { inputs });

		if (qFilters != null) {
			for (QFilter qFilter : qFilters) {
				// Each filter narrows the previous result, so the array acts as an AND of its
				// entries; each filter is passed to Algo as its string form.
				first = first.filter(qFilter.toString());
			}
		}
		Set<Long> ids = new HashSet<>(rows.size());
		while (first.hasNext()) {
			Row row = first.next();
			ids.add(row.getLong("id"));
		}
		first.close();
		// Rows keep their original order, and two rows that share a surviving id are both kept.
		return rows.stream().filter(m -> ids.contains(m.getLong("id"))).collect(Collectors.toList());
	}

	public static DynamicObject getDynamicObjectById(String formId, Long id) {
		return BusinessDataServiceHelper.loadSingle(id, formId);
	}

	/**
	 * Looks up the id by "number" first, then loads the full object by that id. A number that
	 * matches no row gives null.
	 */
	public static DynamicObject getDynamicObjectByNumber(String formId, String number) {
		List<QFilter> qFilters = new ArrayList<>(1);
		qFilters.add(new QFilter("number", "=", number));
		DynamicObject idDy = QueryServiceHelper.queryOne(formId, "id", qFilters.toArray(new QFilter[0]));
		if (idDy == null) {
			return null;
		}
		return BusinessDataServiceHelper.loadSingle(idDy.getLong("id"), formId);
	}
}
