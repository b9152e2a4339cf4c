package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.PropFactory;

/**
 * Member property values of one dimension: which base members hold a value of a property. A value
 * of an enumerated property is found by the id of its enumerated value and by that value's number.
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
        // enumerated value id -> its number
        Map<String, String> propValueNumbers = new HashMap<>(16);
        for (DynamicObject dy : PropFactory.queryDys(modelCache, dimId)) {
            for (DynamicObject value : dy.getDynamicObjectCollection("propvalues")) {
                propValueNumbers.put(value.getString("id"), value.getString("sourcenumber"));
            }
        }
        Map<String, List<Long>> map = new LinkedHashMap<>(16);
        for (DynamicObject dy : PropFactory.queryMemberProps(modelCache, dimId)) {
            String propId = dy.getDynamicObject("propertydefined").getString("id");
            String propVal = dy.getString("propval");
            map.computeIfAbsent(propId + "&" + propVal, k -> new ArrayList<>(4)).add(dy.getLong("memberid"));
            String valueNumber = propValueNumbers.get(propVal);
            if (valueNumber != null) {
                map.computeIfAbsent(propId + "&" + valueNumber, k -> new ArrayList<>(4)).add(dy.getLong("memberid"));
            }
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
