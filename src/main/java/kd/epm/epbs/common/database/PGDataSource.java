/*
 * PostgreSQL data source: it reports the platform PostgreSQL type and builds a postgresql-scheme
 * JDBC URL from the server part.
 */
package kd.epm.epbs.common.database;

import kd.bos.db.DBType;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * PostgreSQL 数据源：jdbc:postgresql://ip:port/db
 */
public class PGDataSource extends AbsDataSource {

    public PGDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        return DBType.PostgreSQL;
    }

    @Override
    public String getURL(Object param) {
        return "jdbc:postgresql://" + getServer(param);
    }
}
