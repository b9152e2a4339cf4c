// Stand-in for the platform's ORM: queries of the stand-in's in-memory entity store (EntityStore)
// as algo DataSets, with select aliases, "count(1) as count", orderBy and paging.
package kd.bos.orm;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DynamicObject newDynamicObject(String entityName) {
        return EntityStore.newDynamicObject(entityName);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBy, 0, -1);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy,
                                int top) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBy, 0, top);
    }

    /** Rows from index start on, at most limit of them (limit &lt;= 0: all). */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy,
                                int start, int limit) {
        return toDataSet(algoKey, EntityStore.query(entityName, selectFields, filters, orderBy, start, limit));
    }

    /** Flat rows keyed by each field's alias. */
    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
        RowMeta meta = dataSet.getRowMeta();
        DynamicObjectType type = DynamicObjectType.open("plain");
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            DynamicObject obj = new DynamicObject(type);
            for (int i = 0; i < meta.getFieldCount(); i++) {
                obj.set(meta.getField(i).getAlias(), row.get(i));
            }
            rows.add(obj);
        }
        return rows;
    }

    /** A DataSet of flat rows; each column's type is taken from its first non-null value. */
    static DataSet toDataSet(String algoKey, DynamicObjectCollection rows) {
        List<IDataEntityProperty> props = rows.getDynamicObjectType().getProperties();
        Field[] fields = new Field[props.size()];
        for (int i = 0; i < fields.length; i++) {
            String name = props.get(i).getName();
            Object sample = null;
            for (DynamicObject row : rows) {
                if ((sample = row.get(name)) != null) {
                    break;
                }
            }
            // Column types come from the values rather than from entity metadata as in the
            // platform, so a column that is null in every row, and every column of an empty
            // result, gets StringType.
            fields[i] = new Field(name, dataType(sample));
        }
        List<Object[]> values = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            Object[] v = new Object[fields.length];
            for (int i = 0; i < v.length; i++) {
                v[i] = row.get(fields[i].getName());
            }
            values.add(v);
        }
        return Algo.create(algoKey).createDataSet(new Input[]{new CollectionInput(new RowMeta(fields), values)});
    }

    private static DataType dataType(Object v) {
        if (v instanceof Long) {
            return DataType.LongType;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return DataType.IntegerType;
        }
        if (v instanceof BigDecimal) {
            return DataType.BigDecimalType;
        }
        if (v instanceof Double || v instanceof Float) {
            return DataType.DoubleType;
        }
        if (v instanceof Boolean) {
            return DataType.BooleanType;
        }
        if (v instanceof Timestamp) {
            return DataType.TimestampType;
        }
        if (v instanceof Date) {
            return DataType.DateType;
        }
        return DataType.StringType;
    }
}
