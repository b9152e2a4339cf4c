/*
 * Keeps a business domain's consolidation flag and, per dimension, the ordered view ids it uses,
 * with the model cache to look up dimension types.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * A business domain: the views each of its dimensions uses.
 */
public class BizModelDomainBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: left out when the bean is serialized.
     */
    private final transient EpbsModelCache modelCache;
    private boolean consolidation;
    /**
     * dimension id -> view ids, filled by BizModelDomainFactory.createDimRef.
     */
    private final Map<Long, List<Long>> dimViewMap = new LinkedHashMap<>(16);

    public BizModelDomainBean(EpbsModelCache modelCache) {
        this.modelCache = modelCache;
    }

    public EpbsModelCache getModelCache() {
        return modelCache;
    }

    public boolean isConsolidation() {
        return consolidation;
    }

    public void setConsolidation(boolean consolidation) {
        this.consolidation = consolidation;
    }

    public Map<Long, List<Long>> getDimViewMap() {
        return dimViewMap;
    }

    /**
     * An unknown dimension gives a fresh empty list, not null; adding to it leaves dimViewMap
     * unchanged.
     */
    public List<Long> getDimViewIds(Long dimId) {
        return dimViewMap.getOrDefault(dimId, new ArrayList<>(0));
    }

    /**
     * True in a consolidation domain for its Entity dimensions.
     */
    public boolean isConsolidationDim(Long dimId) {
        // The flag and key checks run first, so the model cache is only asked about dimensions
        // this domain lists.
        return consolidation && dimViewMap.containsKey(dimId)
                && modelCache.getDimensionById(dimId).getDimType().getDimTypeEnum() == DimTypeEnum.Entity;
    }
}
