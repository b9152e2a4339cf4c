/*
 * Loads the dimensions of one model in dseq order and turns each row into a bean keyed by id. The
 * model overload of queryBeansByModel resolves the AppModelEnum from the model's source app; that
 * value picks the column list and is kept in a field that the array overload reads to build either
 * DimensionBean, with type, description and reference data, for EMR apps, or BaseDimensionBean,
 * with its member tree model, for other apps.
 */
package kd.epm.epbs.common.model.bean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.enums.AppModelEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.cache.DimTypeCache;
import kd.epm.epbs.common.model.cache.DimTypeCacheHelper;

public class DimensionFactory<R extends BaseDimensionBean> implements IBaseFactory<BaseModelBean, Map<Long, R>> {
    /**
     * Starts as EMR and is overwritten by each model query, so calling the array overload directly
     * uses the most recently resolved app.
     */
    private AppModelEnum appModelEnum = AppModelEnum.EMR;

    @Override
    public Map<Long, R> loadAndInit(BaseModelBean modelBean) {
        return queryBeansByModel(modelBean);
    }

    protected String getDimensionFields(AppModelEnum appModelEnum) {
        // Non-EMR apps read membermodel instead of dtypeid, description, reftype and refid; this
        // list must match what the array overload reads for the same app type.
        if (appModelEnum.getAppType() != AppTypeEnum.EMR) {
            return "id,number,name,shortnumber,membermodel,issysdimension,dseq";
        }
        return "id,number,name,shortnumber,dtypeid,issysdimension,description,dseq,reftype,refid";
    }


    protected QFilter[] buildDimensionFilters(BaseModelBean modelBean) {
        return new QFilter("model", "=", modelBean.getId()).toArray();
    }

    public Map<Long, R> queryBeansByModel(BaseModelBean modelBean) {
        appModelEnum = AppModelEnum.getByNumber(modelBean.getSrcAppNum());
        String fields = getDimensionFields(appModelEnum);
        // Rows come back sorted by dseq, and the LinkedHashMap in genMap keeps that order.
        DynamicObject[] dys = BusinessDataServiceHelper.load(AppModelEnum.getByNumber(modelBean.getSrcAppNum()).getDimensionEntity(),
                fields,
                buildDimensionFilters(modelBean),
                "dseq");
        return queryBeansByModel(dys);
    }

    /**
     * The common columns are set after the supplier runs, so they override anything the supplier
     * set; a later row with the same id replaces the earlier entry.
     */
    protected <R extends BaseDimensionBean> Map<Long, R> genMap(DynamicObject[] dys, Function<DynamicObject, R> supplier) {
        Map<Long, R> dimensionBeanMap = new LinkedHashMap<Long, R>(dys.length);
        for (DynamicObject dy : dys) {
            R bean = supplier.apply(dy);
            bean.setId(dy.getLong("id"));
            bean.setNumber(dy.getString("number"));
            bean.setName(dy.getLocaleString("name"));
            bean.setId(dy.getLong("id"));
            bean.setSysDimension(dy.getBoolean("issysdimension"));
            bean.setDseq(dy.getInt("dseq"));
            bean.setShortNumber(dy.getString("shortnumber"));
            dimensionBeanMap.put(bean.getId(), bean);

        }
        return dimensionBeanMap;
    }

    public Map<Long, R> queryBeansByModel(DynamicObject[] dys) {
        if (appModelEnum.getAppType() == AppTypeEnum.EMR) {
            // Each row's dimension type is resolved from the shared DimTypeCache by its
            // dtypeid_id.
            DimTypeCache dimTypeCache = DimTypeCacheHelper.get();
            return genMap(dys, dy -> {
                        DimensionBean dimensionBean = createDimensionBean(dy);
                        dimensionBean.setDimType(dimTypeCache.getDimTypeById(dy.getLong("dtypeid_id")));
                        dimensionBean.setDesc(dy.getLocaleString("description"));
                        dimensionBean.setShortNumber(dy.getString("shortnumber"));
                        dimensionBean.setRefType(dy.getInt("reftype"));
                        dimensionBean.setRefId(dy.getLong("refid"));
                        return (R) dimensionBean;
                    }
            );
        } else {
            return genMap(dys, dy -> {
                BaseDimensionBean dimensionBean = createBaseDimensionBean(dy);
                dimensionBean.setMemberTreemodel(dy.getString("membermodel"));
                return (R) dimensionBean;
            });
        }
    }

    /**
     * Subclasses can override this to supply their own bean type per row; the default ignores the
     * row.
     */
    protected DimensionBean createDimensionBean(DynamicObject dy) {
        return new DimensionBean();
    }

    protected BaseDimensionBean createBaseDimensionBean(DynamicObject dy) {
        return new BaseDimensionBean();
    }
}
