/*
 * Looks up model records across applications. It selects AppModelEnum entries for the apps present
 * in the app-number cache and reads epbs_model rows and their app-specific model entities. It also
 * fetches dimension members by number and formats them for messages. ModelSelectFields is the
 * shared field list used by both the epbs_model query and the bulk load.
 */
package kd.epm.epbs.common.util;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.AppModelEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.bean.BaseDimensionBean;

public class ModelUtil {
    private static final Log LOG = LogFactory.getLog(ModelUtil.class);

    public static final String ModelSelectFields = "id,number,name,shownumber,description,modifier,modifytime,creator,createtime,status,enable,datasource";

    public static List<AppModelEnum> getAppModelByEnum(Collection<AppTypeEnum> appTypes) {
        // Copying into a new HashSet lets removeIf prune the set without changing the cached
        // collection.
        Collection<String> apps = new HashSet<>(AppUtils.getAppNumsCache());
        if (appTypes != null) {
            // A null appTypes keeps every cached app. Otherwise an app stays only if some type's
            // number matches it ignoring case. For example, cache {"cm", "bgm"} with a type
            // numbered "CM" leaves {"cm"}.
            apps.removeIf(e -> appTypes.stream().noneMatch(a -> a.getAppNum().equalsIgnoreCase(e)));
        }
        // An enum entry is kept only when its app number is in the set, compared case-sensitively
        // against the cache's spelling, and it has a model entity. Sorting by constant name gives
        // a stable order.
        List<AppModelEnum> appModels = Arrays.stream(AppModelEnum.values())
                .filter(e -> apps.contains(e.getAppType().getAppNum())
                        && kd.bos.util.StringUtils.isNotEmpty(e.getModelEntity())
                )
                .sorted(Comparator.comparing(Enum::name))
                .collect(Collectors.toList());

        // An empty selection logs the apps together with CM's model entity and stops with a
        // business exception.
        if (CollectionUtils.isEmpty(appModels)) {
            LOG.error(String.format("当前同步的应用：%s. 当前配置文件内容:%s", apps, AppModelEnum.CM.getModelEntity()));
            throw new KDBizException(ResManager.loadKDString("当前不存在应用，请先进行应用升级。", "ModelUtil_1", "epm-epbs-common", new Object[0]));
        }
        return appModels;
    }


    public static Collection<Object> getAppModelIds(AppTypeEnum appType) {
        // Returns the primary keys of every epbs_model row whose source app number equals this
        // app's number.
        return QueryServiceHelper.queryPrimaryKeys("epbs_model", new QFilter("srcappnum", "=", appType.getAppNum()).toArray(), null, -1);
    }


    public static DynamicObjectCollection queryEpbsModel(QFilter filter) {
        // srcappnum is appended to the shared field list only for this query.
        DynamicObjectCollection list = QueryServiceHelper.query("epbs_model", ModelSelectFields + ",srcappnum", filter.toArray());
        return list;
    }

    public static DynamicObject loadAppModel(Long modelId, String appnum) {
        AppModelEnum appModel = AppModelEnum.getByNumber(appnum);
        // An app whose model entity is empty has no model table, so null is returned without a
        // query.
        if (kd.bos.util.StringUtils.isEmpty(appModel.getModelEntity())) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(modelId, appModel.getModelEntity());
    }

    public static List<DynamicObject> loadAppModel(Collection<Long> modelIds, String appnum) {
        AppModelEnum appModel = AppModelEnum.getByNumber(appnum);
        if (kd.bos.util.StringUtils.isEmpty(appModel.getModelEntity())) {
            return null;
        }
        // Only the fields in ModelSelectFields are loaded. The returned array is copied into a
        // List.
        return Arrays.stream(BusinessDataServiceHelper.load(appModel.getModelEntity(), ModelSelectFields, new QFilter("id", "in", modelIds).toArray())).collect(Collectors.toList());
    }

    /**
     * 返回应用类型
     */
    public static AppTypeEnum getAppType(Long modelId) {
        // The model is read from ModelCacheHelper, and its source app number is mapped to the
        // enum.
        return AppTypeEnum.getEnumByAppnum(ModelCacheHelper.getModel(modelId).getSrcAppNum());
    }

    public static Map<String, DynamicObject> getDimMemberDyn(Long modelId, BaseDimensionBean dimension, Collection memberNums) {
        // The three filters are combined as AND: the model, member numbers in the given
        // collection, and this dimension's id.
        List<QFilter> memberFilters = new ArrayList<>(4);
        memberFilters.add(new QFilter("model", "=", modelId));
        memberFilters.add(new QFilter("number", "in", memberNums));
        memberFilters.add(new QFilter("dimension", "=", dimension.getId()));

        // The query runs on the dimension's own member table. Duplicate numbers keep the first
        // row. Numbers with no match are simply absent from the map.
        Map<String, DynamicObject> members = QueryServiceHelper.query(
                        dimension.getMemberTreemodel(),
                        "id,number,name",
                        memberFilters.toArray(new QFilter[0]))
                .stream().collect(Collectors.toMap(doj -> doj.getString("number"), doj -> doj, (k1, k2) -> k1));

        return members;
    }

    public static String getMemberInfoStr(String memberNumber, DynamicObject memberDoj) {
        // Example: "A01" with a member named "Cash" gives "A01,Cash". A null member gives "A01,".
        // An empty number gives "".
        if (kd.bos.util.StringUtils.isEmpty(memberNumber)) {
            return "";
        }
        String name = memberDoj != null ? memberDoj.getString("name") : null;
        String info = Joiner.on(",").join(memberNumber, null != name ? name : "");
        return info;
    }



}
