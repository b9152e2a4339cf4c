/*
 * EPDM version of the model cache, which uses a fixed EPDM model bean and an EPDM-specific
 * permission-set bean. It also holds a lazily loaded catalog tree read from iscx_catalog with the
 * helper's EPDM filter. Each catalog bean is indexed by id and linked to its parent and children.
 */
package kd.epm.epbs.common.cache.model.epdm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.cache.permset.AuthSetBeanCache;
import kd.epm.epbs.common.cache.permset.AuthSetServiceHelper;
import kd.epm.epbs.common.cache.permset.EpdmAuthSetBeanCache;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.util.ArrayUtils;

/**
 * Extends the raw ModelCache, so the model, dimension and biz-model getters return untyped values
 * here.
 */
public class EpdmModelCache extends ModelCache {
    private Map<Long, EpdmDataModelCateBean> dataModelCateMap;

    @Override
    protected void init(DynamicObject dy) {
        super.setModel(new EpdmModelBean());
        super.getModel().fillData(dy);
    }

    @Override
    protected AuthSetBeanCache initAuthSetCache() {
        return AuthSetServiceHelper.createAuthSetCache(getModel().getId(),
                AppTypeEnum.EPDM.getAppNum(), new EpdmAuthSetBeanCache());
    }

    /**
     * Any returned map, including the empty one, is stored and reused, so the catalog tree is read
     * only on the first call; later catalog changes need a new cache instance.
     */
    public Map<Long, EpdmDataModelCateBean> getDataModelCateMap() {
        if (dataModelCateMap == null) {
            dataModelCateMap = getOrCreateDataModelCate();
        }

        return dataModelCateMap;
    }

    /**
     * Example: rows A(parent 0), B(parent A) and C(parent A) group as {0:[A], A:[B,C]}. A gets
     * children [B,C], and B and C get parent A. Because no loaded row has id 0, A keeps no parent
     * and is a top node. Children whose parent is filtered out stay unlinked in the same way. The
     * maps are sized at twice the row count to limit rehashing.
     */
    protected synchronized Map<Long, EpdmDataModelCateBean> getOrCreateDataModelCate() {
        DynamicObject[] dys = BusinessDataServiceHelper.load("iscx_catalog", "id,name,number,parent_id",
                                                             EpdmDataModelCacheHelper.getIscCategoryCommonQFilter().toArray());
        if (ArrayUtils.isNotEmpty(dys)) {
            Map<Long, EpdmDataModelCateBean> map = new HashMap<>(dys.length * 2);
            Map<Long, List<EpdmDataModelCateBean>> parentMap = new HashMap<>(dys.length * 2);
            for (DynamicObject dy : dys) {
                EpdmDataModelCateBean cateBean = new EpdmDataModelCateBean();
                cateBean.formatData(dy);
                map.put(cateBean.getId(), cateBean);
                parentMap.computeIfAbsent(dy.getLong("parent_id"), k -> new ArrayList<>(2)).add(cateBean);
            }

            parentMap.forEach((p, cs) -> {
                EpdmDataModelCateBean parent = map.get(p);
                if (parent != null) {
                    map.get(p).setChilds(cs);
                    cs.forEach(e -> e.setParent(parent));
                }
            });

            // The unmodifiable view stops callers from editing the shared map; the beans inside
            // can still be changed.
            return Collections.unmodifiableMap(map);
        }

        // Returned when no rows match.
        return Collections.emptyMap();
    }

}
