/*
 * Data source for the route's own database: it reports the database type configured for the
 * current route, and getURL and createDataSource both return null.
 */
package kd.epm.epbs.common.database;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.CollectionUtils;

/**
 * @Description 自身的库，数据库类型取自路由对应的配置
 */
public class SelfDataSource extends AbsDataSource {
    private static final Log log = LogFactory.getLog(SelfDataSource.class);
    private DBType dBType = null;

    public SelfDataSource(DBTypeEnum dBTypeEnum) {
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        // Without a route there is no route key to look up, so the type is null.
        if (null == dbRoute) {
            return null;
        }
        // The type is looked up once per route from the first DBConfig of the route key; if no
        // config is found it stays null and the lookup repeats on the next call.
        if (null == dBType) {
            final List<DBConfig> dbConfigs = EpbsDataSourceFactory.loadDBConfigs(dbRoute.getRouteKey());
            if (CollectionUtils.isNotEmpty(dbConfigs)) {
                dBType = dbConfigs.get(0).getDBType();
            }
        }
        return dBType;
    }

    @Override
    public String getURL(Object param) {
        return null;
    }

    @Override
    public DataSource createDataSource(Object param) throws SQLException {
        return null;
    }

    @Override
    public void setDbRoute(DBRoute dbRoute) {
        super.setDbRoute(dbRoute);
        // the cached type belongs to the earlier route
        this.dBType = null;
    }
}
