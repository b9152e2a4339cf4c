/*
 * Pairs each application code with a localized display name and the database route its data lives
 * on; getDbRouteByApp resolves a route from an application code.
 */
package kd.epm.epbs.common.enums;

import kd.bos.db.DBRoute;

public enum AppDBRouteEnum {

    EPM(new MultiLangEnumBridge("预算", "AppDBRouteEnum_1", "epm-epbs-common"), DBRoute.of("epm")),
    EPBS(new MultiLangEnumBridge("企业绩效基础服务", "AppDBRouteEnum_2", "epm-epbs-common"), DBRoute.of("epm")),
    SYS(new MultiLangEnumBridge("系统服务", "AppDBRouteEnum_3", "epm-epbs-common"), DBRoute.of("sys")),
    EMR(new MultiLangEnumBridge("管理报告", "AppDBRouteEnum_4", "epm-epbs-common"), DBRoute.of("epm")),
    BCM(new MultiLangEnumBridge("合并报表", "AppDBRouteEnum_5", "epm-epbs-common"), DBRoute.of("bcm")),
    EPIC(new MultiLangEnumBridge("企业绩效智能中心", "AppDBRouteEnum_6", "epm-epbs-common"), DBRoute.of("epm"));
    ;

    private final MultiLangEnumBridge name;
    private final DBRoute dbRoute;

    AppDBRouteEnum(MultiLangEnumBridge name, DBRoute dbRoute) {
        this.name = name;
        this.dbRoute = dbRoute;
    }

    public String getDesc() {
        return this.name.loadKDString();
    }

    public DBRoute getDbRoute() {
        return dbRoute;
    }

    /**
     * Matches the constant name ignoring case, so "bcm" or "BCM" gives the bcm route; null or an
     * unknown code falls back to EPBS, whose route is epm.
     */
    public static DBRoute getDbRouteByApp(String app) {
        for (AppDBRouteEnum appDBRouteEnum : values()) {
            if (appDBRouteEnum.name().equalsIgnoreCase(app)) {
                return appDBRouteEnum.dbRoute;
            }
        }
        //default epbs
        return EPBS.dbRoute;
    }

}
