// Stand-in for the platform's kd.bos.db.datasource.DBConfig: the database configuration of a
// route. The data center of the stand-in is the settings: a route has a configuration when
// epbs.db.url.<route> is set (with epbs.db.user.<route> and epbs.db.password.<route>).
package kd.bos.db.datasource;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBType;

public class DBConfig {
    private final String routeKey;
    private final String url;
    private final String user;
    private final String password;
    private final DBType dbType;

    public DBConfig(String routeKey, String url, String user, String password, DBType dbType) {
        this.routeKey = routeKey;
        this.url = url;
        this.user = user;
        this.password = password;
        this.dbType = dbType;
    }

    public static List<DBConfig> loadFromDataCenter(String tenantId, String routeKey, String accountId, boolean readOnly) {
        List<DBConfig> configs = new ArrayList<>(1);
        if (System.getProperty(DB.URL_PROPERTY + routeKey) != null) {
            configs.add(DB.getConfig(routeKey));
        }
        return configs;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public DBType getDBType() {
        return dbType;
    }
}
