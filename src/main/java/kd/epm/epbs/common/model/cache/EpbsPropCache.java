package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * Member property values of one dimension: which base members hold a value of a property.
 */
public class EpbsPropCache {

    private long modelId;
    private long dimId;
    /**
     * property id + "&" + value -> base member ids
     */
    private Map<String, List<Long>> propValueMembers = Collections.emptyMap();

    public EpbsPropCache() {
    }

    protected void init(long modelId, long dimId) {
        this.modelId = modelId;
        this.dimId = dimId;
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        Map<String, List<Long>> map = new LinkedHashMap<>(16);
        for (DynamicObject dy : QueryServiceHelper.query(modelCache.getMetaDataEntity("epbs_membpropval"),
                "propertydefined,propval,memberid", null)) {
            map.computeIfAbsent(dy.getLong("propertydefined") + "&" + dy.getString("propval"), k -> new ArrayList<>(4))
                    .add(dy.getLong("memberid"));
        }
        this.propValueMembers = map;
    }

    /**
     * The members of this dimension whose base member holds the value; null when none does.
     */
    public List<MemberBean> getMembers(String propId, String propValue, long scope) {
        List<Long> baseIds = propValueMembers.get(propId + "&" + propValue);
        if (baseIds == null) {
            return null;
        }
        EpbsMemberCache memberCache = EpbsMemberCacheHelper.get(modelId, dimId);
        List<MemberBean> members = new ArrayList<>(baseIds.size());
        for (Long baseId : baseIds) {
            members.addAll(memberCache.getMembersByBaseMemberId(baseId));
        }
        return members.isEmpty() ? null : members;
    }
}
