/*
 * Loads the business domains of one model and the dimension views each domain uses, giving an
 * unmodifiable map from domain id to bean in creation-time order. queryBeansByModel loads the
 * domain records and builds beans from them. It then loads the dimension references limited to
 * those domain ids, in dseq order, and fills each bean's dimension-to-views map. The protected
 * field lists, filters and bean hook let subclasses change what is read while keeping this
 * sequence.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class BizModelDomainFactory implements IBaseFactory<EpbsModelCache, Map<Long, BizModelDomainBean>> {

    @Override
    public Map<Long, BizModelDomainBean> loadAndInit(EpbsModelCache modelCache) {
        return queryBeansByModel(modelCache);
    }

    protected String getBizDomainFields() {
        return "id,number,name,isconsolidation";
    }

    protected QFilter[] buildBizDomainFilters(EpbsModelCache modelCache) {
        return new QFilter("model", "=", modelCache.getModel().getId()).toArray();
    }

    protected String getDimRefFields() {
        return "businessdomain,dimension,dimviews,dimviews.view";
    }

    protected QFilter[] buildDimRefFilters(Collection<Long> domainIds) {
        return new QFilter[]{new QFilter("businessdomain", "in", domainIds)};
    }

    public Map<Long, BizModelDomainBean> queryBeansByModel(EpbsModelCache modelCache) {
        ModelBean modelBean = modelCache.getModel();
        DynamicObject[] bizDomains = BusinessDataServiceHelper.load(modelBean.getMetaDataEntity("epbs_businessdomain"), getBizDomainFields(), buildBizDomainFilters(modelCache), "createtime");
        Map<Long, BizModelDomainBean> beanMap = createBizModelDomainBeanInner(modelCache, bizDomains);
        // This relies on beanMap already holding every domain, because its key set is the filter
        // and unmatched references are dropped.
        DynamicObject[] dimRefs = BusinessDataServiceHelper.load(modelBean.getMetaDataEntity("epbs_dimmodelref"), getDimRefFields(), buildDimRefFilters(beanMap.keySet()), "dseq");
        createDimRef(beanMap, dimRefs);
        // Only the outer map is read-only; the beans and their view maps stay mutable.
        return Collections.unmodifiableMap(beanMap);
    }

    /**
     * References whose domain is not in beanMap are skipped. If two references name the same
     * dimension for one domain, the later one in dseq order replaces the earlier views.
     */
    public static void createDimRef(Map<Long, BizModelDomainBean> beanMap, DynamicObject[] dimRefs) {
        for (DynamicObject dy : dimRefs) {
            long domainId = dy.getLong("businessdomain_id");
            BizModelDomainBean bizModelDomainBean = beanMap.get(domainId);
            if (bizModelDomainBean != null) {
                long dimension = dy.getLong("dimension_id");
                DynamicObjectCollection dimViews = dy.getDynamicObjectCollection("dimviews");
                // Views keep the order of the dimviews collection; an empty collection stores an
                // empty list.
                List<Long> views = dimViews.stream().map(o -> o.getLong("view_id")).collect(Collectors.toList());
                Map<Long, List<Long>> dimViewMap = bizModelDomainBean.getDimViewMap();
                dimViewMap.put(dimension, views);
            }
        }
    }

    public static Map<Long, BizModelDomainBean> createBizModelDomainBean(EpbsModelCache modelCache, DynamicObject[] bizDomains) {
        // Uses a fresh default factory, so subclass overrides of the hooks do not apply here.
        return new BizModelDomainFactory().createBizModelDomainBeanInner(modelCache, bizDomains);
    }

    /**
     * Hook that subclasses can override to return another bean type. Its common fields are set
     * afterwards in createBizModelDomainBeanInner.
     */
    protected BizModelDomainBean createBizModelDomainBean(EpbsModelCache modelCache, DynamicObject dy) {
        return new BizModelDomainBean(modelCache);
    }

    protected Map<Long, BizModelDomainBean> createBizModelDomainBeanInner(EpbsModelCache modelCache, DynamicObject[] bizDomains) {
        // The LinkedHashMap keeps load order. A repeated id replaces the earlier bean but keeps
        // its original position.
        Map<Long, BizModelDomainBean> beanMap = new LinkedHashMap<>(bizDomains.length);
        for (DynamicObject dy : bizDomains) {
            BizModelDomainBean bean = createBizModelDomainBean(modelCache, dy);
            String number = dy.getString("number");
            bean.setNumber(number);
            bean.setName(dy.getLocaleString("name"));
            long id = dy.getLong("id");
            bean.setId(id);
            bean.setConsolidation(dy.getBoolean("isconsolidation"));
            beanMap.put(id, bean);
        }
        return beanMap;
    }
}
