/*
 * OLAP data source: its JDBC URL uses the olap scheme and the server part, and it reports no
 * platform database type.
 */
package kd.epm.epbs.common.database;

import kd.bos.db.DBType;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * OLAP 数据源：jdbc:olap://ip:port/db；它没有对应的平台库类型
 */
public class KDOlapDataSource extends AbsDataSource {

    public KDOlapDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        // Null, so callers that map to a platform DBType must allow for it.
        return null;
    }

    @Override
    public String getURL(Object param) {
        return "jdbc:olap://" + getServer(param);
    }
}
