/*
 * MySQL data source: it reports the platform MySQL type and builds a mysql-scheme URL from the
 * server part, with a permitMysqlScheme flag appended.
 */
package kd.epm.epbs.common.database;

import kd.bos.db.DBType;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * MySQL 数据源：jdbc:mysql://ip:port/db（permitMysqlScheme 让 MariaDB 驱动也接受 mysql 前缀）
 */
public class MySQLDataSource extends AbsDataSource {

    public MySQLDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        return DBType.MySQL;
    }

    @Override
    public String getURL(Object param) {
        // The flag is a bare query parameter placed after the server part.
        return "jdbc:mysql://" + getServer(param) + "?permitMysqlScheme";
    }
}
