/*
 * Builds every business model bean of one model, with its dimension fields, as an unmodifiable map
 * keyed by model id in creation-time order. queryBeansByModel loads the model records, which are
 * cached on the factory after the first load. It creates a MultiModelBean or a BizModelBean for
 * each recognized type and calls init on it. It then loads the relation field rows for those ids
 * in dseq order and puts each row into its model's dimension map by number. Each dimension map is
 * finally wrapped read-only, so every field must be added before that step.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class BizModelFactory implements IBaseFactory<EpbsModelCache, Map<Long, BizModelBean>> {

    private QFilter bizModelQf;
    /**
     * Cached result of queryBizModelDys; once it is set, later filter or field changes do not
     * cause a reload.
     */
    private DynamicObject[] bizModelDys;
    private String extraBizModelFields;

    public BizModelFactory() {
    }

    public BizModelFactory(QFilter bizModelQf) {
        this.bizModelQf = bizModelQf;
    }

    public void setBizModelQf(QFilter bizModelQf) {
        this.bizModelQf = bizModelQf;
    }

    /**
     * Replaces any earlier extra fields rather than adding to them; the comma-joined list is
     * appended to the base fields.
     */
    public void appendBizModelFields(String extraBizModelFields) {
        this.extraBizModelFields = extraBizModelFields;
    }

    /**
     * Uses a fresh default factory, so subclass overrides of createBizModelBean are not applied.
     */
    public static BizModelBean getBizModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType, DynamicObject dy) {
        return new BizModelFactory().createBizModelBean(modelCache, bizModelType, dy);
    }

    protected BizModelBean createBizModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType, DynamicObject dy) {
        if (bizModelType.isMuitlModel()) {
            return new MultiModelBean(modelCache, bizModelType);
        } else {
            return new BizModelBean(modelCache, bizModelType);
        }
    }

    protected BizModelFieldBean createBizModelFieldBean(BizModelBean bizModelBean, DynamicObject dy) {
        return new BizModelFieldBean(bizModelBean);
    }

    protected String getBizModelFields() {
        String base = "id,number,name,businessdomainid,cubenumber,enable,stepconsolidate,type,priority,dmcatalog,datamodelid,uniquecheck,isextmulti,isunion,modelsource,storagedbtype";
        // Null or empty extras leave the base list unchanged; extras "a,b" give the base list
        // followed by ",a,b".
        return (this.extraBizModelFields == null || this.extraBizModelFields.isEmpty()) ? base : base + ","+ this.extraBizModelFields;
    }

    protected QFilter[] buildBizModelFilters(EpbsModelCache modelCache) {
        List<QFilter> filters = new ArrayList<>();
        // The model condition is always present; the optional extra filter is passed alongside it
        // in the same array.
        filters.add(new QFilter("model", "=", modelCache.getModel().getId()));
        if (this.bizModelQf != null) {
            filters.add(this.bizModelQf);
        }
        return filters.toArray(new QFilter[0]);
    }

    protected String getRelationModelFields() {
        return "id,number,name,type,bizmodel,dseq,datatye,fieldsize,createtype,ismustinput,isenable,isconnect,aggoprttype,selectmodelid,dimension,businessdomainid,enum,ismetric,mddimtype,dimmembers.view_id,dimbasedatas,dimbasedatas.bdvalue,dimbasedatas.bdobjectid,dimbasedatas.bdiscustom,dimbasedatas.bdenableflag";
    }

    protected QFilter[] buildRelationModelFilters(EpbsModelCache modelCache, Collection<Long> bizModelIds) {
        List<QFilter> filters = new ArrayList<>();
        // With null or empty ids no filter is added, so the query is not limited to any model.
        if (bizModelIds != null && !bizModelIds.isEmpty()) {
            filters.add(new QFilter("bizmodel_id", "in", bizModelIds));
        }
        return filters.toArray(new QFilter[0]);
    }

    public DynamicObject[] queryBizModelDys(EpbsModelCache modelCache) {
        if (this.bizModelDys == null) {
            this.bizModelDys = BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_bizmodel"), getBizModelFields(), buildBizModelFilters(modelCache), "createtime");
        }
        return this.bizModelDys;
    }

    public DynamicObject[] queryRelationModelDys(EpbsModelCache modelCache, Collection<Long> bizModelIds) {
        return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_relationmodelentity"), getRelationModelFields(), buildRelationModelFilters(modelCache, bizModelIds), "dseq");
    }

    @Override
    public Map<Long, BizModelBean> loadAndInit(EpbsModelCache modelCache) {
        return queryBeansByModel(modelCache);
    }

    public Map<Long, BizModelBean> queryBeansByModel(EpbsModelCache modelCache) {
        DynamicObject[] bizModelDys = queryBizModelDys(modelCache);
        // With no records this returns an empty immutable map and no relation query is made.
        if (bizModelDys == null || bizModelDys.length == 0) {
            return Collections.emptyMap();
        }
        Map<Long, BizModelBean> beanMap = new LinkedHashMap<>(bizModelDys.length);
        for (DynamicObject dy : bizModelDys) {
            BizModelTypeEnum bizModelType = BizModelTypeEnum.getBizModelType(dy.getString("type"));
            // Records with an unrecognized type get no bean, and their field rows are dropped
            // below.
            if (bizModelType != null) {
                BizModelBean bizModelBean = createBizModelBean(modelCache, bizModelType, dy);
                bizModelBean.init(dy);
                beanMap.put(bizModelBean.getId(), bizModelBean);
            }
        }

        // A field whose number repeats within one model overwrites the earlier field in that
        // model's dimension map.
        DynamicObject[] relationRefs = queryRelationModelDys(modelCache, beanMap.keySet());
        for (DynamicObject dy : relationRefs) {
            long bizModelId = dy.getLong("bizmodel_id");
            BizModelBean bizModelBean = beanMap.get(bizModelId);
            // Rows whose model has no bean here are ignored.
            if (bizModelBean != null) {
                BizModelFieldBean relationFieldBean = createBizModelFieldBean(bizModelBean, dy).initRelationBean(dy);
                bizModelBean.getBizModelDimMap().put(relationFieldBean.getNumber(), relationFieldBean);
            }
        }
        for (Map.Entry<Long, BizModelBean> bizModelBeanEntry : beanMap.entrySet()) {
            // Wrapping happens only after every field row is added, so later lookups see the full
            // set; a put after this point would throw UnsupportedOperationException.
            bizModelBeanEntry.getValue().setBizModelDimMap(Collections.unmodifiableMap(bizModelBeanEntry.getValue().getBizModelDimMap()));
        }
        return Collections.unmodifiableMap(beanMap);
    }
}
