package kd.epm.epbs.common.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * CUD组件的实现：ClickHouse 用 ALTER TABLE ... UPDATE，其它库用 UPDATE ... SET
 */
public class CUDWrapperFactory extends CUDWrapper {

    private static final Log log = LogFactory.getLog(CUDWrapperFactory.class);

    public static CUDWrapper factory(AbsDataSource ods) {
        return new CUDWrapperFactory();
    }

    @Override
    public Log getLog() {
        return log;
    }

    /**
     * Updates each row by its pk value, with the values typed by fieldQuery; returns the total of
     * matched rows.
     */
    @Override
    public int updateBatchByPk(String pkName, AbsDataSource ods, String table, DynamicObjectCollection fieldQuery, List<Map<String, Object>> rows) {
        ModelUtils.validityField(pkName);
        String sql = ods.getType() == DBTypeEnum.KD_CLICKHOUSE ? "ALTER TABLE " + table + " UPDATE " : "UPDATE " + table + " SET ";
        int count = 0;
        for (Map<String, Object> row : rows) {
            Map<String, Object> values = new HashMap<>(row);
            Object pk = values.remove(pkName);
            count += update(sql, ods, table, fieldQuery, values, new EpdmWhere("WHERE " + pkName + "=?", new Object[]{pk}));
        }
        return count;
    }
}
