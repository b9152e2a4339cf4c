/*
 * Oracle data source: it reports the platform Oracle type and builds a thin-driver URL in the
 * @//host form from the server part.
 */
package kd.epm.epbs.common.database;

import kd.bos.db.DBType;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * Oracle 数据源：jdbc:oracle:thin:@//ip:port/service
 */
public class OrcDataSource extends AbsDataSource {

    public OrcDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        return DBType.Oracle;
    }

    @Override
    public String getURL(Object param) {
        // The "@//" form names a service rather than a SID.
        return "jdbc:oracle:thin:@//" + getServer(param);
    }
}
