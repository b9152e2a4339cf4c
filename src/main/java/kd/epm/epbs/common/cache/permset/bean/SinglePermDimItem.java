package kd.epm.epbs.common.cache.permset.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single-dimension permission, with the dimension and business groups the dimension takes part
 * in.
 */
public class SinglePermDimItem extends PermDimItem {

    private static final long serialVersionUID = 1L;

    private final String entityNumber;
    private final boolean hasPerm;
    private List<MatchPermSetItem> dimGroups;
    private final Map<String, List<MatchPermSetItem>> bizGroups = new HashMap<>(4);

    public SinglePermDimItem(Long groupId, String[] dims, String entityNumber, int binaryPos, boolean hasPerm) {
        super(groupId, dims, binaryPos);
        this.entityNumber = entityNumber;
        this.hasPerm = hasPerm;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public boolean isHasPerm() {
        return hasPerm;
    }

    public void addDimGroup(int indexInGroup, PermDimGroupItem group) {
        if (dimGroups == null) {
            dimGroups = new ArrayList<>(2);
        }
        dimGroups.add(new MatchPermSetItem<>(indexInGroup, group));
    }

    public void addBizGroup(int indexInGroup, PermBizGroupItem group) {
        bizGroups.computeIfAbsent(group.getBizNumber(), k -> new ArrayList<>(2)).add(new MatchPermSetItem<>(indexInGroup, group));
    }

    /**
     * Empty for a business item this dimension has no group with.
     */
    public Iterable<MatchPermSetItem> getBizGroups(String bizNum) {
        return bizGroups.getOrDefault(bizNum, Collections.emptyList());
    }

    /**
     * Null when the dimension is in no dimension group.
     */
    public Iterable<MatchPermSetItem> getDimGroups() {
        return dimGroups;
    }
}
