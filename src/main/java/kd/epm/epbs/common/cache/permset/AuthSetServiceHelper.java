/*
 * Loads a model's permission-set rows for one application into an AuthSetBeanCache and caches that
 * object per model and application. On a miss, getCache builds the object through
 * createAuthSetCache. That method reads the rows via query, routes each row by its authbiz and
 * then its authtype, and builds multi-dimension and business groups after all rows are read.
 * clearCache drops the entries for every application of a model.
 */
package kd.epm.epbs.common.cache.permset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.AuthTypeEnum;
import kd.epm.epbs.common.enums.AuthTypeTabEnum;
import kd.epm.epbs.common.log.EpbsBizLogUtils;
import kd.epm.epbs.common.util.StringUtils;

public class AuthSetServiceHelper {
    private static final Log log = LogFactory.getLog(AuthSetServiceHelper.class);

    //查询模型下的权限设置
    public static DynamicObjectCollection query(long modelId, String appNum) {
        QFilter qf = new QFilter("model", "=", modelId);
        qf.and("appnum", "=", appNum);
        // Sorted so that the rows of one group arrive in entry sequence order; the first dimension
        // number of a business group then becomes its business number in addBiz.
        return QueryServiceHelper.query("epbs_auth_set",
                "authtype,authbiz,entryentity.group,entryentity.dimnumber,entryentity.entitynumber,entryentity.hasperm",
                qf.toArray(), "authtype,authbiz,entryentity.group,entryentity.seq");
    }

    //查询单个模型内部的权限集合
    public static AuthSetBeanCache getCache(long modelId, String appNum) {
        // The key is authset.<modelId>.<appNum>; the supplier builds a fresh AuthSetBeanCache when
        // the key must be loaded.
        return CacheGenFactory.getCommonCache().getOrLoad(
                "authset." + modelId + "." + appNum, () -> createAuthSetCache(modelId, appNum, new AuthSetBeanCache())
        );
    }

    //清除缓存
    public static void clearCache(long modelId) {
        // The trailing dot stops model 12 from clearing the keys of model 123 while still covering
        // every application number of model 12.
        CacheGenFactory.getCommonCache().invalidateStartsWithKey("authset." + modelId + ".");
        //清除模型key
        ModelCacheHelper.invalidateModelKeyById(modelId);
    }

    //加载模型的权限集合，无数据时改用modelId为0的配置
    public static AuthSetBeanCache createAuthSetCache(long modelId, String appNum, AuthSetBeanCache authSetBean) {
        //load dbCol,遍历缓存
        DynamicObjectCollection dys = AuthSetServiceHelper.query(modelId, appNum);
        //统一业务项换一个modelId查
        if (dys.isEmpty() && modelId != 0) {
            // Falls back once to the shared modelId 0 configuration, and getCache still stores the
            // result under the original model's key; if model 0 has no rows either, an empty cache
            // is returned.
            return createAuthSetCache(0, appNum, authSetBean);
        }
        //生成核心缓存

        //组合维度： key=group,value=(A,B,C)
        Map<Long, List<String>> dimmap = new LinkedHashMap<>(16);
        //组合业务: key=group,value=(业务项,维度...)
        Map<Long, List<String>> bizMap = new LinkedHashMap<>(16);

        for (DynamicObject e : dys) {
            try {
                long authbiz = e.getLong("authbiz");
                int authtype = e.getInt("authtype");

                //维度
                String dimnumber = e.getString("entryentity.dimnumber");
                // Rows without a dimension number are ignored. The authbiz checks run before
                // authtype, so single, admin business and admin dimension rows are routed that way
                // whatever their authtype.
                if (StringUtils.isNotEmpty(dimnumber)) {
                    if (authbiz == AuthTypeTabEnum.SINGLE_DIM.getBizId()) {
                        //单维度
                        authSetBean.addSingleDim(dimnumber, e.getString("entryentity.entitynumber"), e.getLong("entryentity.group"), e.getBoolean("entryentity.hasperm"));
                        continue;
                    } else if (authbiz == AuthTypeTabEnum.ADMIN_BIZ.getBizId()) {
                        //管理员业务项
                        authSetBean.addAdminBiz(dimnumber, e.getLong("entryentity.group"));
                        continue;
                    } else if (authbiz == AuthTypeTabEnum.ADMIN_DIM.getBizId()) {
                        //管理员数据项
                        authSetBean.addAdminDim(dimnumber, e.getLong("entryentity.group"));
                        continue;
                    }
                    //业务
                    if (authtype == AuthTypeEnum.BIZ.getType()) {
                        bizMap.computeIfAbsent(e.getLong("entryentity.group"), k -> new ArrayList<>(10)).add(dimnumber);
                        continue;
                    } else if(authtype == AuthTypeEnum.REF_MODEL.getType()) {
                        // For referenced-model rows, the group column holds the referenced model
                        // id.
                        authSetBean.addRefModel(e.getLong("entryentity.group"));

                        continue;
                    }
                    //多维度
                    dimmap.computeIfAbsent(e.getLong("entryentity.group"), k -> new ArrayList<>(10)).add(dimnumber);
                }
            } catch (Exception ex) {
                // A failing row is logged and skipped so that the remaining rows still load.
                log.error("权限缓存加载异常："+modelId+"&"+appNum+ "&"+e.toString(), ex);
            }
        }


        // Groups are built only after every row is read, so every single dimension and its bit
        // already exist. A group that fails is logged and skipped, and the other groups still load.
        dimmap.forEach((group, dims) -> {
            try{
                authSetBean.addMultiDim(group, dims.toArray(new String[0]));
            }catch (Exception ex) {
                log.error("权限缓存加载异常："+modelId+"&"+appNum+ "&"+group+"&"+dims, ex);
            }
        });
        bizMap.forEach((group, dims) -> {
            try{
                authSetBean.addBiz(group, dims);
            }catch (Exception ex) {
                log.error("权限缓存加载异常："+modelId+"&"+appNum+ "&"+group+"&"+dims, ex);
            }
        });

        EpbsBizLogUtils.log(()->
                "modelId:"+ modelId + ",appNum:"+appNum+ ",dys:"+dys.toString()
        );

        return authSetBean;
    }

}
