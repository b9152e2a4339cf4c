// Stand-in for the platform's query service: flat-row queries of the stand-in's in-memory entity
// store (kd.bos.orm.EntityStore); filters are evaluated in memory, orderBy sorts, top limits.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.EntityStore;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return query(entityName, selectFields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy,
                                                int top) {
        return EntityStore.query(entityName, selectFields, filters, orderBy, 0, top);
    }

    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                                String orderBy, int top) {
        return query(entityName, selectFields, filters, orderBy, top);
    }

    /** The first row, or null when none matches. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBy) {
        return ORM.create().queryDataSet(algoKey, entityName, selectFields, filters, orderBy);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBy, int top) {
        return ORM.create().queryDataSet(algoKey, entityName, selectFields, filters, orderBy, top);
    }

    /** The primary keys of the matching objects; top -1 means all. */
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        return EntityStore.primaryKeys(entityName, filters, orderBy, top);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return EntityStore.exists(entityName, filters);
    }
}
