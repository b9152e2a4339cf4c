/*
 * Picks the database the EPDM engine works on and checks data links against it. Routes go to the
 * dedicated DW route when it has configs and to EPM.EPDM otherwise. ClickHouse use is set by the
 * first DW config's type, or by a parameter read through reflection when no DW config exists. A
 * data model is mapped to its main model's database link, and isc_database_link rows are loaded
 * partly or fully. External links are tested once per thread through a remote service.
 */
package kd.epm.epbs.common.constant.epdm;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.database.AbsDataSource;
import kd.epm.epbs.common.database.DbQueryUtils;
import kd.epm.epbs.common.database.EpbsDataSourceFactory;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.epdm.DataModelPresetEnum;
import kd.epm.epbs.common.enums.form.EpdmDatamodelEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.MapUtils;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.StringUtils;

public class EPDMConstant {

    private static final Log log = LogFactory.getLog(EPDMConstant.class);
    public static final String APPID = "epdm";
    public static final String CURR_VERSION = "v1";
    public static final String ISCX_SOURCE_APP_KEY = "source_app";
    public static final String ISCX_CUSTOM_RESID = "customResId";
    public static final String SOURCE = "epm";
    private static final DBRoute DB_ROUTE = new DBRoute("EPM.EPDM");
    private static final DBRoute DW_ROUTE = new DBRoute("EPM.DW");//独立数仓
    public static final DBRoute ISCB_ROUTE = new DBRoute("iscb");//取数使用
    public static final String ClickHouse_LinkNumber = "epdm_dw";
    public static final String KD_ClickHouse = "KD_ClickHouse";//ClickHouse在数据迁移类型value里为KD_ClickHouse
    public static final String ISC_DATABASE_LINK = "isc_database_link";//EPDM模型依赖数据迁移配置表

    public static final DBRoute EIP_DB_ROUTE = new DBRoute("eip");
    /**
     * Primary key column names to try, in the casings they may take.
     */
    public static String[] PK_KEYS = {"id", "ID", "Id", "fid", "Fid", "FID"};

    public static final Long ETL_CATALOG_ID = 7686577343970153157L;
    public static final Long EMR_CATALOG_ID = 8160846473567851881L;

    /**
     * 获取dbRoute配置问题
     */
    public static DBRoute getDBRoute() {
        // Takes the same route choice as the overload.
        return getDBRoute(null);
    }

    /**
     * 获取dbRoute配置问题
     */
    public static DBRoute getDBRoute(Long datamodelId) {
        //判断是否有DW库
        List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
        // Any DW config sends the caller to the dedicated warehouse; otherwise the EPM.EPDM route
        // is used.
        if (CollectionUtils.isNotEmpty(configs)) {
            return DW_ROUTE;
        } else {
            return DB_ROUTE;
        }
    }

    /**
     * 判断是是否是ClickHouse数据库
     */
    public static boolean isClickHouse(String link) {
        // A partial row without a state check is enough, because only database_type is read.
        DynamicObject cfg = getLink(link, false, false);
        return isClickHouse(cfg);
    }

    /**
     * 判断是是否是ClickHouse数据库
     */
    public static boolean isClickHouse(DynamicObject cfg) {
        // Null-safe, and only the exact, case-sensitive value KD_ClickHouse counts.
        return cfg != null && KD_ClickHouse.equals(cfg.getString("database_type"));
    }

    /**
     * 判断当前模型是否支持Clickhouse引擎
     *
     * @param datamodelId 模型id
     * @return true:支持使用ClickHouse引擎的模型 false:不支持ClickHouse引擎 需要自行判断是否支持
     */

    public static boolean isClickHouse(Long datamodelId) {
        // 分页模型和宽表模型，默认支持使用引擎计算，其它表模型需要判断是否支持
        if (isClickHouseByPreset(datamodelId)) {
            //判断是否关联ClickHouse数据迁移配置
            String link = getDatabaseLink(datamodelId);
            // True only when the preset allows it, the model resolves to a non-empty link, and
            // that link's row is KD_ClickHouse. A model with no preset entry still reaches this
            // check.
            if (StringUtils.isNotEmpty(link)) {
                return isClickHouse(link);//判断当前的link是否是ClickHouse
            }
        }
        return false;
    }

    /**
     * 判断当前模型是否默认支持Clickhouse引擎
     */
    public static boolean isClickHouseByPreset(Long datamodelId) {
        // 分页模型和宽表模型，默认支持使用引擎计算
        DataModelPresetEnum dataModelPreset = DataModelPresetEnum.getDataModelPreset(datamodelId);
        // Models the preset enum cannot resolve default to allowed and are then decided by their
        // link.
        if (dataModelPreset == null) {//为空时，就支持；有一些模型理不出来是不是预置模型的时候
            return true;
        }
        // A known preset needs both its own ClickHouse flag and the global switch.
        if (dataModelPreset.isClickhouse() && enableClickHouse()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否有分页模型或者宽表模型，来决定 EPDM自带的DW是否启动
     * 判断模型是否使用到ClickHouse引擎
     */
    public static String getClickHouseLink(Long datamodelId) {
        // A null or invalid ID, or ClickHouse switched off, returns null without loading any
        // configs.
        if (IDUtils.isNotNull(datamodelId) && enableClickHouse()) {//需要独立数仓，并且有链接的标识
            //判断是否有DW库
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
            if (CollectionUtils.isNotEmpty(configs)) {
                // DW configs take priority over the model's own link.
                return DW_ROUTE.getRouteKey();
            }
            //判断关联链接中是否有ClickHouse配置
            String link = getDatabaseLink(datamodelId);
            if (StringUtils.isNotEmpty(link)) {
                // With no DW config, a link whose row is not KD_ClickHouse throws here. A failed
                // connection test on a non-local link also throws.
                checkClickHouseLink(link, true,false);//校验链接配置问题
                return link;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 获取DW库或者本地版配置的ClickHouse链接,使用没有权限检查
     */
    public static String getClickHouseLink() {
        return getClickHouseLink(getClickHouseLinkNoCheck());
    }

    /**
     * 获取DW库或者本地版配置的ClickHouse链接,使用没有权限检查
     */
    public static String getClickHouseLinkNoCheck() {
        // An empty result sends getLink to the DW or EPDM route configs; otherwise the link number
        // epdm_dw is used.
        return EpbsDataSourceFactory.isClickhouse(getDWRoute()) ? "" : EPDMConstant.ClickHouse_LinkNumber;
    }

    /**
     * 使用指定的link获取DW库或者本地版配置的ClickHouse链接
     */
    public static String getClickHouseLink(String link) {
        // When ClickHouse is off, returns null without checking the link.
        if (enableClickHouse()) {//需要独立数仓，并且有链接的标识
            EPDMConstant.checkClickHouseLink(link, true, false);
            return link;
        }else{
            return null;
        }
    }

    /**
     * 校验ClickHouse数据链接是否有效，如果DW库配置了ClickHouse数据库，则优先使用DW库的ClickHouse
     *
     * @param link         需要校验的链接类型
     * @param checkState   是否校验链接状态
     * @param selectFields 是否加载完整的链接配置
     */
    public static DynamicObject checkClickHouseLink(String link, boolean checkState, boolean selectFields) {
        // Fallback order: the link's row if it is ClickHouse, else the first DW config, else a
        // failure when checkState is set. For example, link x with a MySQL row and DW configs
        // present returns the DW config, and checkState is never applied.
        DynamicObject cfg = getLink(link, checkState, selectFields);
        //用子独立库的clickhouse配置
        if (cfg == null || !KD_ClickHouse.equals(cfg.getString("database_type"))) {
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
            if (CollectionUtils.isNotEmpty(configs)) {
                return EpbsDataSourceFactory.getDbConfig(configs.get(0), DynamicObject.class);
            }
        }

        // Both format arguments are the link, naming it in both places of the message.
        if (checkState && (cfg == null || !KD_ClickHouse.equals(cfg.getString("database_type")))) {
            throw new KDBizException(String.format(ResManager.loadKDString("数据链接%1$s无效，请先配置编码为%2$s，连接类型为“KD_ClickHouse”的连接。", "EPDMConstant_1", "epm-epml-common"), link, link));
        }
        return cfg;
    }

    /**
     * 获取ClickHouse的链接操作句柄
     */
    public static AbsDataSource getClickHouseDs(String link) {
        // A ClickHouse config gets a data source built from that config; anything else is opened
        // by link number.
        DynamicObject cfg = EPDMConstant.checkClickHouseLink(link, true, true);
        if (EPDMConstant.isClickHouse(cfg)) {
            return DbQueryUtils.getDataSource(cfg, null);
        }
        return EpbsDataSourceFactory.getDataSource(link, true);
    }

    /**
     * DW库有ClickHouse配置，采用DW库的配置；否则使用本地EPDM中的ClickHouse配置
     */
    public static boolean enableClickHouse() {
        //判断是否启动ClickHouse，ClickHouse的数据，是否走的独立数仓的配置，
        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        // Reads DW configs straight from the data center for the current tenant and account.
        List<DBConfig> configs = DBConfig.loadFromDataCenter(tenantId, DW_ROUTE.getRouteKey(), accountId, false);
        //如果独立数仓没有配置项，按参数设置确定是否启用clickhouse
        if (CollectionUtils.isEmpty(configs)) {
            // The parameter EpdmEnableClickHouse is read from ParamSettingServiceHelper through
            // reflection, with ID 0.
            return (boolean) ReflectUtils.invokeStaticMethod("kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper",
                    "getBoolean",
                    0L,
                    "EpdmEnableClickHouse");
        }
        //如果独立数仓有配置项，根据配置项的使用ClickHouse引擎，确定是否启用
        DBConfig dbConfig = configs.get(0);
        // Only the first config counts, its DB type name compared case-insensitively. A config
        // without a type throws a NullPointerException.
        return Objects.requireNonNull(dbConfig.getDBType()).name().equalsIgnoreCase("ClickHouse");
    }

    public static String getDatabaseLink(Long datamodelId) {
        // A null or invalid ID has no link.
        if (IDUtils.isNull(datamodelId)) {
            return null;
        }

        //获取主模型ID
        String selectFields = String.join(",", "field", "mainmodel", "datamodel");
        QFilter filter = new QFilter("datamodel", "=", datamodelId);
        DynamicObject preset = QueryServiceHelper.queryOne("epdm_dm_preset", selectFields, new QFilter[]{filter});
        // A preset row maps the model to its main model; with no row the model is its own main.
        // For example, model 5 with preset mainmodel 3 returns model 3's databaselink.
        long dmMainId = preset != null ? preset.getLong("mainmodel") : datamodelId;
        if (IDUtils.isNull(dmMainId)) {
            return null;
        }
        filter = new QFilter(EpdmDatamodelEnum.id.s(), "=", dmMainId);
        selectFields = String.join(",", EpdmDatamodelEnum.number.s(), EpdmDatamodelEnum.databaselink.s());
        DynamicObject dmMain = QueryServiceHelper.queryOne(EpdmDatamodelEnum.getFormId(), selectFields, new QFilter[]{filter});
        return dmMain != null ? dmMain.getString(EpdmDatamodelEnum.databaselink.s()) : null;
    }

    /**
     * 获取本地库链接信息
     */
    public static DynamicObject getSelfLink(boolean selectFields) {
        //本地库类型链接只有唯一一条
        QFilter qFilter = new QFilter("database_type", "=", "self").and(new QFilter("source_app", "=", "epm"));
        // The query loads only a few fields; selectFields reloads the full object by ID.
        DynamicObject cfg = QueryServiceHelper.queryOne(ISC_DATABASE_LINK, "id,number,state,database_type", new QFilter[]{qFilter});
        if (cfg == null) {
            return null;
        }
        if (selectFields) {
            cfg = BusinessDataServiceHelper.loadSingle(cfg.get("id"), ISC_DATABASE_LINK);
        }
        return cfg;
    }

    /**
     * 只查询部分字段，如果需要其他字段，重新加载
     */
    public static DynamicObject getLink(String number, boolean checkState, boolean selectFields) {
        QFilter qFilter;
        // An empty number or the DW route key, in any case, reads route configs: DW first, then
        // EPDM. Those return without a state check, and only when both are empty is the local self
        // link row queried.
        if (StringUtils.isEmpty(number) || DW_ROUTE.getRouteKey().equalsIgnoreCase(number)) {//独立数仓
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
            if (CollectionUtils.isEmpty(configs)) {
                //没配置或者已经迁移到本地库，就获取本地库配置
                configs = EpbsDataSourceFactory.loadDBConfigs(DB_ROUTE.getRouteKey());
            }
            if (!CollectionUtils.isEmpty(configs)) {
                return EpbsDataSourceFactory.getDbConfig(configs.get(0), DynamicObject.class);
            }
            qFilter = new QFilter("database_type", "=", "self").and(new QFilter("source_app", "=", "epm"));
        } else {
            qFilter = new QFilter("number", "=", number);
        }
        // The row is read with a partial field set, reloaded in full only if asked, and checked
        // after loading so the check sees the final object.
        DynamicObject cfg = QueryServiceHelper.queryOne(ISC_DATABASE_LINK, "id,number,state,database_type", new QFilter[]{qFilter});
        if (cfg == null) {
            return null;
        }
        if (selectFields) {
            cfg = BusinessDataServiceHelper.loadSingle(cfg.get("id"), ISC_DATABASE_LINK);
        }
        if (checkState) {
            checkLink(cfg);//取得时候已经校验状态连接是否可用：应用数据迁移的测试链接接口
        }
        return cfg;
    }

    public static void checkLink(DynamicObject cfg) {
        DBTypeEnum type = DBTypeEnum.getBy(cfg.getString("database_type"));
        // Local types SELF and CURRENTDB are not tested; any other failed test throws
        // KDBizException.
        if (DBTypeEnum.SELF == type || type == DBTypeEnum.CURRENTDB) {
            return;//本地链接，不校验
        } else {//其他链接，用操作句柄校验可行性
            if (!testConnection(cfg.getString("number"))) {//校验 ISCDataCopyService testConnection
                throw new KDBizException(String.format(ResManager.loadKDString("数据链接%1$s状态不可用。", "MainModelServiceHelper_1", "epm-epml-business"), cfg.getString("number")));
            }
        }
    }

    /**
     * 查询配置的查询最大数量 如果没配，返回0
     */
    public static int getQueryMaxSize(){
        Number maxSize = ReflectUtils.invokeStaticMethod("kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper", "getInt", 0L, "EpdmQueryMaxSize");
        // A missing setting becomes 0. Math.toIntExact throws ArithmeticException if the value is
        // outside int range.
        Long epdmQueryMaxSize = null == maxSize ? null : maxSize.longValue();

        if(epdmQueryMaxSize == null){
            epdmQueryMaxSize = 0L;
        }
        return Math.toIntExact(epdmQueryMaxSize);
    }


    /**
     * 使用ISCDataCopyService接口检测数据库连接状态
     */
    public static boolean testConnection(String dblinkNumber) {
        // Cached per thread under the link number, so repeated checks in one thread make one
        // remote call, and a false result is cached too.
        return ThreadCache.get("testConnection_dblink_" + dblinkNumber, () -> {
            boolean flag = false;
            try {
                Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb", "ISCDataCopyService", "testConnection", new Object[]{dblinkNumber});
                if (MapUtils.isNotEmpty(result)) {
                    // String.valueOf accepts a Boolean or the text true; a missing success entry
                    // becomes "null" and parses as false.
                    flag = Boolean.parseBoolean(String.valueOf(result.get("success")));
                    if (!flag) {
                        log.error("testConnection error:" + result.get("message"));
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and leaves the result false.
                log.error("testConnection error:" + dblinkNumber, e);
            }
            return flag;
        });
    }


    /**
     * 取得引擎使用的route
     */
    public static String getDWRoute(){
        return DW_ROUTE.getRouteKey();
    }

    /**
     * 用独立库路由编码替换epdm的路由编码
     */
    public static String replaceEpdmToDw(String presetEnumNumber){
        // Replaces every EPM.EPDM with the DW route key in upper case. Locale.ROOT keeps the case
        // mapping independent of the server locale, and null gives "".
        return null!=presetEnumNumber ? presetEnumNumber.replace("EPM.EPDM",getDWRoute().toUpperCase(Locale.ROOT)):"";
    }
}
