/*
 * ClickHouse data source: it reports the platform's ClickHouse type and builds its JDBC URL by
 * prefixing the server part with the clickhouse scheme.
 */
package kd.epm.epbs.common.database;

import kd.bos.db.DBType;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * ClickHouse 数据源：jdbc:clickhouse://ip:port/db
 */
public class KDClickHouseDataSource extends AbsDataSource {

    public KDClickHouseDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        return DBType.ClickHouse;
    }

    @Override
    public String getURL(Object param) {
        // The URL is the scheme followed by whatever getServer returns for param, with nothing
        // added after it.
        return "jdbc:clickhouse://" + getServer(param);
    }
}
