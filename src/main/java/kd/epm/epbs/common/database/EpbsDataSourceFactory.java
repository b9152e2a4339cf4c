package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.EPDMConstant;

/**
 * 数据源工厂：平台路由的库配置，及由路由或数据链接生成的 JDBC 数据源
 */
public class EpbsDataSourceFactory {

    private static final Pattern JDBC_URL = Pattern.compile("^jdbc:[\\w:]+://([^:/;?]+)(?::(\\d+))?(?:/([^?;]*))?.*$");

    /**
     * The DB configs of a platform route for the current tenant and account; empty when none.
     */
    public static List<DBConfig> loadDBConfigs(String routeKey) {
        if (StringUtils.isEmpty(routeKey)) {
            return new ArrayList<>(0);
        }
        RequestContext ctx = RequestContext.get();
        List<DBConfig> configs = DBConfig.loadFromDataCenter(ctx.getTenantId(), routeKey, ctx.getAccountId(), false);
        return null == configs ? new ArrayList<>(0) : configs;
    }

    /**
     * True when the route's first DB config is a ClickHouse database; a null route is false.
     */
    public static boolean isClickhouse(String routeKey) {
        List<DBConfig> configs = loadDBConfigs(routeKey);
        return !configs.isEmpty() && configs.get(0).getDBType() == DBType.ClickHouse;
    }

    /**
     * A route's DB config in the shape of a data link (number, database_type, server_ip,
     * server_port, sql_database, username, password), as a Map or a DynamicObject.
     */
    public static <T> T getDbConfig(DBConfig config, Class<T> clazz) {
        Map<String, Object> cfg = new HashMap<>(8);
        cfg.put("number", config.getRouteKey());
        cfg.put("database_type", config.getDBType() == DBType.ClickHouse ? EPDMConstant.KD_ClickHouse
                : null == config.getDBType() ? null : config.getDBType().name());
        Matcher matcher = JDBC_URL.matcher(null == config.getUrl() ? "" : config.getUrl());
        if (matcher.matches()) {
            cfg.put("server_ip", matcher.group(1));
            cfg.put("server_port", matcher.group(2));
            cfg.put("sql_database", matcher.group(3));
        }
        cfg.put("username", config.getUser());
        cfg.put("password", config.getPassword());
        if (clazz.isInstance(cfg)) {
            return clazz.cast(cfg);
        }
        DynamicObject link = BusinessDataServiceHelper.newDynamicObject(EPDMConstant.ISC_DATABASE_LINK);
        cfg.forEach(link::set);
        return clazz.cast(link);
    }

    /**
     * A data source for a route key that has DB configs (built from its first config), otherwise
     * for the data link with that number; selectFields loads the link's full settings.
     */
    public static AbsDataSource getDataSource(String key, boolean selectFields) {
        List<DBConfig> configs = loadDBConfigs(key);
        if (!configs.isEmpty()) {
            return DbQueryUtils.getDataSource(getDbConfig(configs.get(0), Map.class), key);
        }
        return DbQueryUtils.getDataSource(EPDMConstant.getLink(key, false, selectFields), null);
    }
}
