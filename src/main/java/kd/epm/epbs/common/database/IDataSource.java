package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DBRoute;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * 数据源：链接类型、平台路由（JDBC 数据源可为空）与 JDBC 连接
 */
public interface IDataSource {

    DBTypeEnum getType();

    Connection getConnection() throws SQLException;

    /**
     * Engine name of the route's database, "ClickHouse" when a SELF route points at ClickHouse.
     */
    String getDbType();

    DBRoute dbRoute();

    String getSchema();
}
