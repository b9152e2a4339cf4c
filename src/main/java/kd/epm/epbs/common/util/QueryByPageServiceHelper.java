/*
 * Runs paged and counting entity queries through a freshly created ORM, closing each DataSet with
 * try-with-resources once its rows have been read.
 */
package kd.epm.epbs.common.util;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class QueryByPageServiceHelper extends QueryServiceHelper{
    public QueryByPageServiceHelper() {
    }

    /**
     * 支持分页的EntityQueryByPage
     * @param entityString
     * @param selectField
     * @param qfs
     * @param orderBy
     * @param pageOffset
     * @param pageSize
     * @return
     */
    public static DynamicObjectCollection queryByPage(String entityString, String selectField, QFilter[] qfs, String orderBy, int pageOffset,  int pageSize) {
        ORM orm = ORM.create();
        // The row offset is pageOffset times pageSize, so pageOffset 2 with pageSize 20 starts at
        // row 40; pageOffset is therefore a zero-based page index, and the int product can
        // overflow for very large values.
        try (DataSet sourceDataSet = orm.queryDataSet(QueryByPageServiceHelper.class.getName(), entityString, selectField, qfs, orderBy,pageOffset*pageSize,pageSize)) {
            return orm.toPlainDynamicObjectCollection(sourceDataSet);
        }
    }

    public static int queryCount(String entityName, QFilter[] qFilters) {
        ORM orm = ORM.create();
        // The single aggregate row is read back by its alias "count"; an empty DataSet yields 0.
        try (DataSet dataSet = orm.queryDataSet(QueryByPageServiceHelper.class.getName(), entityName, "count(1) as count", qFilters, null)) {
            if (dataSet.hasNext()) {
                return dataSet.next().getInteger("count");
            } else {
                return 0;
            }
        }
    }
}
