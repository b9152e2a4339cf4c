/*
 * Loads every dimension type row once into an id-keyed map and answers lookups from it. init must
 * run before getDimTypeById; until then the map is null and a lookup throws. Insertion order
 * follows the query's row order.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.DimTypeBean;

/**
 * The dimension types (epbs_dimtype), shared by every model.
 */
public class DimTypeCache {

    private static final String DIMTYPE_ENTITY = "epbs_dimtype";

    private Map<Long, DimTypeBean> dimTypeMap;

    protected void init() {
        Map<Long, DimTypeBean> map = new LinkedHashMap<>(16);
        for (DynamicObject dy : QueryServiceHelper.query(DIMTYPE_ENTITY, "id,number,name,membermodel", null)) {
            DimTypeBean bean = new DimTypeBean();
            bean.setId(dy.getLong("id"));
            bean.setNumber(dy.getString("number"));
            bean.setName(dy.getLocaleString("name"));
            bean.setMemberTreemodel(dy.getString("membermodel"));
            // The enum is resolved from the type's number, not its id, so the two must agree in
            // the epbs_dimtype data.
            bean.setDimTypeEnum(DimTypeEnum.getDimTypeEnum(bean.getNumber()));
            map.put(bean.getId(), bean);
        }
        // The map is frozen after loading, so the cached instance that callers share cannot be
        // changed through it.
        this.dimTypeMap = Collections.unmodifiableMap(map);
    }

    /**
     * Null when no dimension type has that id.
     */
    public DimTypeBean getDimTypeById(long id) {
        return dimTypeMap.get(id);
    }
}
