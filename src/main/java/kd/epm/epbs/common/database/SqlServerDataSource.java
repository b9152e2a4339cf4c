/*
 * SQL Server variant of AbsDataSource: it reports DBType.SQLServer and assembles a JDBC URL from
 * the server_ip, server_port and sql_database values read from param, optionally asking for an
 * encrypted connection.
 */
package kd.epm.epbs.common.database;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBType;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;

public class SqlServerDataSource extends AbsDataSource {

    public SqlServerDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        return DBType.SQLServer;
    }

    @Override
    public String getURL(Object param) {
        //jdbc:sqlserver://<serverName>:<portNumber>; DatabaseName=<database>

        String server_ip = getString(param, "server_ip");
        int server_port = getInt(param, "server_port");
        if (StringUtils.isEmpty(server_ip)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库IP地址无效。", "SqlServerDataSource_1", "epm-epml-common"));
        }

        // Ports below 1000 are rejected with ODS_1000: 1433 passes, 999 fails.
        if (server_port < 1000) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库端口无效。", "SqlServerDataSource_2", "epm-epml-common"));
        }
        String sql_database = getString(param, "sql_database");

        String attr1 = getString(param, "attr1");
        String jdbc;
        if ("true".equals(attr1)){
            jdbc = "jdbc:sqlserver://" + server_ip + ":" + server_port
                    + "; DatabaseName=" + sql_database
                    + ";encrypt=true;trustServerCertificate=false";
        }else {
            jdbc = "jdbc:sqlserver://" + server_ip + ":" + server_port
                    + "; DatabaseName=" + sql_database;
        }

        return jdbc;
    }
}
