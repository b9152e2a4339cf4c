/*
 * Looks up group tenant records of the ctsy_tenant form and finds which ISC data source serves
 * each one. A record whose tenant and account match the current request context counts as local
 * and gets a local data source number. Other records are matched to remote data sources through
 * their link. The helper also finds the enabled master tenant of the current account, cached per
 * thread, and reads master tenant ids from a JSON system property.
 */
package kd.epm.epbs.common.openapi.csty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.thirdapp.isc.IscServiceHelper;
import kd.epm.epbs.common.util.StringUtils;

public class CtsyTenantServiceHelper {

    private static final Log log = LogFactory.getLog(CtsyTenantServiceHelper.class);
    public static final String FORM_ID = "ctsy_tenant";
    /**
     * 默认本地ISC数据源
     */
    public static final String SElF_DATASOURCE_NUMBER = "KDIERP";


    /**
     * 获取当前帐套是主帐套信息
     */
    public static List<String> getMasterTenantsByMc() {
        // The property holds a JSON array of objects. Only entries whose isMaster reads as true
        // (boolean or the string "true") and that carry a tenantid are kept, e.g.
        // [{"isMaster":"true","tenantid":"t1"},{"isMaster":false,"tenantid":"t2"}] yields ["t1"].
        // Parse errors are logged and give an empty list.
        try {
            String mcTenantIds = System.getProperty("mc.tenant.ids");
            if (StringUtils.isEmpty(mcTenantIds)) {
                return Collections.emptyList();
            }
            List<Map> tenantList = SerializationUtils.fromJsonString(mcTenantIds, List.class);
            return tenantList.stream()
                    .filter(jsonObj -> null != jsonObj
                            && null != jsonObj.get("isMaster")
                            && Boolean.TRUE.equals(Boolean.valueOf(jsonObj.get("isMaster").toString()))
                            && null != jsonObj.get("tenantid")
                    )
                    .map(jsonObj -> jsonObj.get("tenantid").toString())
                    .collect(Collectors.toList());
        } catch (Exception e) {
            log.error("CtsyTenantServiceHelper isMasterTenant error:", e);
        }
        return Collections.emptyList();
    }

    public static DynamicObjectCollection query(Collection<Long> tenantIds) {
        return query(new QFilter("id", "in", tenantIds));
    }

    private static DynamicObjectCollection query(QFilter qFilter) {
        return QueryServiceHelper.query(FORM_ID, "id,tenantid,accountid,isclinkid", qFilter.toArray());
    }

    /**
     * @param tenantIds 集团租户信息主键
     * @return <租户信息主键，isc数数据源编码> map
     */
    public static  Map<Long, String> queryIscDataSourceMap(Collection<Long> tenantIds) {
        // Local records map straight to KDIERP. The rest are keyed by isclinkid and resolved in a
        // single query against isc_data_source on dblink. A record with no matching data source
        // gets no entry in the result.
        Map<Long, String> map = new HashMap<>();
        //<ctsy_tenant.isclinkid, 租户信息主键>
        Map<Long, Long> dsId2TenantIdMap = new HashMap<>(16);
        String currentAccountId = RequestContext.get().getAccountId();
        String tenantCode = RequestContext.get().getTenantCode();
        for (DynamicObject dy : query(tenantIds)) {
            if (dy.getString("accountid").equals(currentAccountId)
                    && tenantCode.equals(dy.getString("tenantid"))) {
                //本地数据源
                map.put(dy.getLong("id"), SElF_DATASOURCE_NUMBER);
            } else {
                // If two records share an isclinkid, only the later one is kept here, so the
                // earlier one gets no entry.
                dsId2TenantIdMap.put(dy.getLong("isclinkid"), dy.getLong("id"));
            }
        }
        for (DynamicObject ds : QueryServiceHelper.query("isc_data_source", "id,number,dblink", new QFilter("dblink", "in", dsId2TenantIdMap.keySet()).toArray())) {
            Long tenantId = dsId2TenantIdMap.get(ds.getLong("dblink"));
            // If several data sources share one link, each overwrites the last, so the last row
            // returned wins.
            if (tenantId != null) {
                //远程数据源
                map.put(tenantId, ds.getString("number"));
            }
        }
        return map;
    }

    public static DynamicObject getTenantInfo(long tenantId) {
        return QueryServiceHelper.queryOne(FORM_ID, "number,name", new QFilter("id", "=", tenantId).toArray());
    }


    public static boolean isMasterTenant() {
        // True only when an enabled tenant of type 0 exists for the current account.
        return getMasterCtsyTenant().isPresent();
    }


    public static boolean isHidden2Erp(String menuId) {
        // Compares against one fixed menu id; any other id, including null, gives false.
        return "2244225778244316160".equals(menuId);
    }

    public static CstyTenantInfo getMaster() {
        return get(getMasterCtsyTenantDy());
    }


    public static Optional<DynamicObject> getMasterCtsyTenant() {
        // The result is cached in the thread cache under this key, even when it is an empty
        // Optional, so repeat calls on one thread skip the reload. If several enabled type-0
        // tenants share the current account, the first in the map's iteration order is taken.
        return ThreadCache.get("MasterCtsyTenan", () -> {
            QFilter[] filters = new QFilter[]{new QFilter("tenanttype", "=", "0"),
                    new QFilter("enable", "=", Boolean.TRUE)};

            Map<Object, DynamicObject> targetTenantMap = BusinessDataServiceHelper.loadFromCache(FORM_ID, filters);
            if (CollectionUtils.isEmpty(targetTenantMap)) {
                return Optional.empty();
            }
            //当前账套主租户
            String currentAccountId = RequestContext.get().getAccountId();
            return targetTenantMap.values().stream()
                    .filter(e -> currentAccountId.equals(e.getString("accountid")))
                    .findFirst();
        });
    }

    /**
     * Does the same lookup as getMasterCtsyTenant but throws a business exception when no master
     * tenant exists; getMaster relies on this.
     */
    public static DynamicObject getMasterCtsyTenantDy() {
        Optional<DynamicObject> masterCtsyTenant = getMasterCtsyTenant();
        if (masterCtsyTenant.isPresent()) {
            return masterCtsyTenant.get();
        }
        throw new KDBizException(ResManager.loadKDString("无法获取主租户信息。",
            "CtsyTenantServiceHelper_3",
            "epm-epbs-common"));
    }


    public static String getCurTenantInfo(Long ctsyTenantId) {
        RequestContext ctx = RequestContext.getOrCreate();
        // Joins the context tenant id, the given record id and the account id with colons, e.g.
        // "t1", 5 and "a1" give "t1:5:a1". A null record id appears as "null".
        return ctx.getTenantId() + ":" + ctsyTenantId + ":" + ctx.getAccountId();
    }

    public static CstyTenantInfo get(String tenantCode, String accountId) {
        CstyTenantInfo cstyTenantInfo = new CstyTenantInfo();
        cstyTenantInfo.setTenantCode(tenantCode);
        cstyTenantInfo.setAccountId(accountId);
        // Marks the info as self only when both the tenant code and the account id equal the
        // current context's values.
        if (StringUtils.equals(cstyTenantInfo.getTenantCode(), RequestContext.getOrCreate().getTenantId())
                && StringUtils.equals(cstyTenantInfo.getAccountId(), RequestContext.getOrCreate().getAccountId())) {
            //当前本地数据源租户
            cstyTenantInfo.setSelf(true);
        }
        return cstyTenantInfo;
    }

    public static CstyTenantInfo get(Long cstyTenantId) {
        QFilter[] filters = {new QFilter("id", "=", cstyTenantId)};
        DynamicObject dy = QueryServiceHelper.queryOne(FORM_ID, "id,number,accountid,tenantid", filters);
        // A missing record raises a business exception that names the id, instead of returning
        // null.
        if (dy == null) {
            throw new KDBizException(String.format(
                    ResManager.loadKDString("ID为%s的租户配置可能已删除，不存在了。",
                            "CtsyTenantServiceHelper_6",
                            "epm-epbs-common"), cstyTenantId)
            );
        }
        return get(dy.getString("tenantid"), dy.getString("accountid"));
    }

    protected static CstyTenantInfo get(DynamicObject dy) {
        return get(dy.getString("tenantid"), dy.getString("accountid"));
    }

    /**
     * @param tenantCode 租户
     * @param accountId  帐套
     * @return 获取可用数据源编码
     */
    public static String queryDsNumber(String tenantCode, String accountId) {
        // The current tenant and account resolve to the local "self" data source. Any other pair
        // searches ierp links in state S for that tenant and account.
        if (StringUtils.equals(tenantCode, RequestContext.getOrCreate().getTenantId())
                && StringUtils.equals(accountId, RequestContext.getOrCreate().getAccountId())) {
            return queryLocalDsNumber();
        }
        QFilter qFilter = new QFilter("dblink.database_type", "=", "ierp").and("dblink.state", "=", "S");
        qFilter.and("dblink.tenant", "=", tenantCode).and("dblink.account", "=", accountId);
        return getDsNumber(qFilter);
    }

    /**
     * @return 获取可用数据源编码
     */
    private static String getDsNumber(QFilter qFilter) {
        // Rows are tried in query order, and each link's connection is tested in turn, so one call
        // may test several links. The first link that connects wins. Null means no link connected
        // or no row matched.
        for (DynamicObject ds : QueryServiceHelper.query("isc_data_source", "id,number,dblink.id,dblink.number", qFilter.toArray())) {
            if (IscServiceHelper.testConnection(ds.getString("dblink.number")).isSuccess()) {
                return ds.getString("number");
            }
        }
        return null;
    }

    public static String getDsNumber(Long cstyTenantId) {
        QFilter[] filters = {new QFilter("id", "=", cstyTenantId)};
        DynamicObject dy = QueryServiceHelper.queryOne(FORM_ID, "id,number,accountid,tenantid", filters);
        if (dy == null) {
            throw new KDBizException(String.format(
                    ResManager.loadKDString("ID为%s的租户配置可能已删除，不存在了。",
                            "CtsyTenantServiceHelper_6",
                            "epm-epbs-common"), cstyTenantId)
            );
        }
        // Throws like get(Long) when the record is gone, then resolves through queryDsNumber, so
        // the current tenant is routed to the local data source.
        return queryDsNumber(dy.getString("tenantid"), dy.getString("accountid"));
    }

    public static String queryLocalDsNumber() {
        return getDsNumber(new QFilter("dblink.database_type", "=", "self").and("dblink.state", "=", "S"));
    }




}
