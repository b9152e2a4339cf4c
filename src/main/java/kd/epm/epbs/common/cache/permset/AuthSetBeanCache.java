/*
 * Holds one model's permission-set configuration in memory and answers which configured groups a
 * business number and a set of dimensions match. Single dimensions are registered first, and each
 * gets a distinct power-of-two bit. Multi-dimension groups and business groups are then built from
 * those entries, with a bit mask equal to the sum of their members' bits, and each single entry
 * keeps back-references to the groups it belongs to. The hit methods read these structures, and
 * hitCombo uses the masks to pair a business group with multi-dimension groups. Administrator
 * entries and referenced model ids are kept in separate lookups.
 */
package kd.epm.epbs.common.cache.permset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.epbs.common.cache.permset.bean.MatchPermSetItem;
import kd.epm.epbs.common.cache.permset.bean.PermBizGroupItem;
import kd.epm.epbs.common.cache.permset.bean.PermDimGroupItem;
import kd.epm.epbs.common.cache.permset.bean.PermDimItem;
import kd.epm.epbs.common.cache.permset.bean.SinglePermDimItem;
import kd.epm.epbs.common.util.StringUtils;

//权限集合缓存
public class AuthSetBeanCache {
    public static final String EXPIRE_TIME_CACHE = "datapermset_cache";

    //单维度，存纯的维度配置
    public Map<String, SinglePermDimItem> singleDimMap = new HashMap<>(6);
    //多维度,存整组的维度
    public List<PermDimGroupItem> multiDim = new ArrayList<>();
    //业务项,存整的业务数据
    protected Map<String, List<MatchPermSetItem>> bizMap = new HashMap<>(16);

    /**
     * Administrator entries keyed by business number and by dimension number; they are filled by
     * addAdminBiz and addAdminDim and read only through hitAdmin.
     */
    protected Map<String, MatchPermSetItem> adminBizMap = new HashMap<>(16);
    protected Map<String, MatchPermSetItem> adminDimMap = new HashMap<>(16);

    //引用模型
    protected Set<Long> reModelSet = new HashSet<>(16);

    //存管理员
    protected void addAdminDim(String dim, Long groupId) {
        //数据权限
        adminDimMap.put(dim, new MatchPermSetItem<>(0, new PermDimItem(groupId, new String[]{dim}, 0)));
    }

    //存管理员
    protected void addAdminBiz(String bizNumber, Long groupId) {
        // Business-level admin entries carry no dimension numbers, whereas addAdminDim records the
        // dimension itself.
        adminBizMap.put(bizNumber, new MatchPermSetItem<>(0, new PermDimItem(groupId, new String[0], 0)));
    }

    //添加单维度
    protected void addSingleDim(String dim, String entitynumber, Long groupId, boolean hasPerm) {
        if (StringUtils.isNotEmpty(dim)) {
            // The bit comes from the map size before the put, so the first three distinct
            // dimensions get 1, 2 and 4; a repeated key replaces its entry and takes the bit for
            // the current size.
            Integer binaryPostion = 1 << singleDimMap.size();
            singleDimMap.put(dim, new SinglePermDimItem(groupId, new String[]{dim}, entitynumber, binaryPostion, hasPerm));
        }
    }

    //添加多维度
    protected void addMultiDim(Long groupId, String[] arrayDim) {
        // Every dimension in arrayDim must already be a single dimension: an unknown one yields
        // null, and the call throws before the group reaches multiDim, although earlier members
        // may already hold a reference to it.
        PermDimGroupItem permDimGroupBean = new PermDimGroupItem(groupId, arrayDim, 0);
        int sum = 0;
        for (int i = 0; i < arrayDim.length; i++) {
            SinglePermDimItem singlePermDimItem = singleDimMap.get(arrayDim[i]);
            singlePermDimItem.addDimGroup(i, permDimGroupBean);
            // The group mask is the sum of its members' bits, so dimensions with bits 1 and 4 give
            // 5; i records each dimension's position within the group.
            sum += singlePermDimItem.getBinaryPos();
        }
        permDimGroupBean.setBinaryPos(sum);
        //添加新的
        multiDim.add(permDimGroupBean);
    }

    //添加业务项，dims首个元素为业务项编码
    protected void addBiz(Long groupId, List<String> dims) {
        // Copied so that removing the business number leaves the caller's list unchanged; an empty
        // list makes remove(0) throw.
        ArrayList<String> tmpDims = new ArrayList<>(dims);
        String biznumber = tmpDims.remove(0);

        String[] arrayDim = tmpDims.toArray(new String[0]);

        PermBizGroupItem permDimGroupBean = new PermBizGroupItem(biznumber, groupId, arrayDim, 0);

        int sum = 0;
        for (int i = 0; i < arrayDim.length; i++) {
            SinglePermDimItem singlePermDimItem = singleDimMap.get(arrayDim[i]);
            // Unlike addMultiDim, unknown dimensions are skipped and add nothing to the mask, so a
            // group of only unknown dimensions gets mask 0.
            if (singlePermDimItem != null) {
                singlePermDimItem.addBizGroup(i, permDimGroupBean);
                sum += singlePermDimItem.getBinaryPos();
            }
        }
        permDimGroupBean.setBinaryPos(sum);

        // Several groups can share one business number, so each number maps to a list.
        bizMap.computeIfAbsent(biznumber, k -> new ArrayList<>(2)).add(new MatchPermSetItem(0, permDimGroupBean));
    }

    //添加引用模型id
    protected void addRefModel(long refmodelId) {
        reModelSet.add(refmodelId);
    }

    //判断是否含有这个引用模型
    public boolean checkRefModel(long refmodelId) {
        return reModelSet.contains(refmodelId);
    }

    public Collection<Long> getRefModelSet() {
        return Collections.unmodifiableSet(reModelSet);
    }

    /**
     * Returns the live key view of singleDimMap, so later additions show through.
     */
    public Collection<String> getUsefulPermDim() {
        return singleDimMap.keySet();
    }

    //命中单个维度
    public SinglePermDimItem hitSingleDim(String dim) {
        if (singleDimMap == null) {
            return null;
        }
        return singleDimMap.get(dim);
    }

    /**
     * 命中组合问题((业务项+1)+(单维度)+((n)!/((n-2)!*2!))+(C(Dimlength,i)))
     *
     * @param bizNum 业务项
     * @param dims   入参维度
     * @return 返回list维度集合 eg:[[bizgrouop1,s1,s2],[bizgrouop1,[d1,d2]]]
     */
    public List<List<MatchPermSetItem>> hitCombo(String bizNum, Collection<String> dims) {
        // The result stays empty when bizNum is empty or has no groups.
        List<List<MatchPermSetItem>> list = new ArrayList<>(10);

        if (StringUtils.isNotEmpty(bizNum)) {
            List<MatchPermSetItem> matchPermSetItems = hitBiz(bizNum);
            if (matchPermSetItems != null && !singleDimMap.isEmpty()) {
                // All bits set, so 7 for three single dimensions. Subtracting a business group's
                // mask leaves the bits it does not cover: a group with mask 1 leaves 6, and a
                // group covering all three leaves 0 and is skipped.
                int totalBinaryPos = (1 << singleDimMap.size()) - 1;
                for (MatchPermSetItem matchPermSetItem : matchPermSetItems) {
                    int binaryPos = totalBinaryPos - matchPermSetItem.getItem().getBinaryPos();
                    if (binaryPos > 0) {
                        iteratorDims(0, binaryPos, Collections.singletonList(matchPermSetItem), list);
                    }
                }
            }
        }
        return list;
    }


    //递归遍历节点，使用dfs枚举策略
    private void iteratorDims(int idx, int binaryPos, List<MatchPermSetItem> matchPermSetIts, List<List<MatchPermSetItem>> saves) {
        // Walks multiDim from idx onward. A group whose mask does not overlap binaryPos closes a
        // combination made of the path so far plus that group. An overlapping group is appended,
        // and the search goes on to its right with only the overlapping bits. With binaryPos 6, a
        // group with mask 1 saves [biz, group], while a group with mask 6 recurses from i+1 with
        // 6.
        for (int i = idx; i < multiDim.size(); i++) {
            //合规检测
            int pos = multiDim.get(i).getBinaryPos() & binaryPos;
            //pos==0说明没有重叠，存集合
            if (pos == 0) {
                List<MatchPermSetItem> temp = new ArrayList<>(2);
                //加入历史节点
                temp.addAll(matchPermSetIts);
                temp.add(new MatchPermSetItem(0, multiDim.get(i)));
                saves.add(temp);
            } else {
                //递归加入到节点内，判断i继续向右遍历
                List<MatchPermSetItem> l = new ArrayList<>(matchPermSetIts);
                l.add(new MatchPermSetItem(0, multiDim.get(i)));
                iteratorDims(i + 1, pos, l, saves);
            }
        }
    }

    //命中单个维度
    public List<MatchPermSetItem> hitDim(String dim) {
        return hit(null, Collections.singleton(dim));
    }

    //命中管理员的维度或业务项
    public MatchPermSetItem hitAdmin(String dimnumber, boolean isDim) {
        if (isDim) {
            return adminDimMap.get(dimnumber);
        }
        return adminBizMap.get(dimnumber);
    }

    //命中维度与业务与，返回分组集合
    public List<MatchPermSetItem> hit(String bizNum, Collection<String> dims) {
        List<MatchPermSetItem> asList = new ArrayList<>(10);

        if (StringUtils.isNotEmpty(bizNum)) {
            List<MatchPermSetItem> bizItems = hitBiz(bizNum);
            if (bizItems != null) {
                // Business groups without dimensions do not depend on dims, so they are added
                // first.
                bizItems.stream().filter(e -> e.getItem().getDimNums().length == 0).forEach(e -> asList.add(e));
            }
        }

        //命中单个维度加入
        for (String dim : dims) {
            SinglePermDimItem permDimItem = hitSingleDim(dim);
            if (permDimItem != null) {
                if (StringUtils.isNotEmpty(bizNum)) {
                    // Business groups recorded on this dimension through addBiz for this business
                    // number.
                    for (MatchPermSetItem group : permDimItem.getBizGroups(bizNum)) {
                        asList.add(group);
                    }
                }

                //单维度,存在(单维度的)
                asList.add(new MatchPermSetItem(0, permDimItem));
                //组合规则，存在
                if (permDimItem.getDimGroups() != null) {
                    // These back-references come from addMultiDim, so a group holding several of
                    // the requested dimensions appears once for each of them.
                    for (MatchPermSetItem group : permDimItem.getDimGroups()) {
                        asList.add(group);
                    }
                }
            }
        }
        return asList;
    }

    //命中维度与业务与，返回分组集合
    public List<MatchPermSetItem> hit2(String bizNum, Collection<String> dims) {
        List<MatchPermSetItem> asList = new ArrayList<>(10);

        if (StringUtils.isNotEmpty(bizNum)) {
            // A non-empty business number returns the stored list itself, or null if the number is
            // unknown, and ignores dims entirely.
            return hitBiz(bizNum);
        }

        //命中单个维度加入
        for (String dim : dims) {
            SinglePermDimItem permDimItem = hitSingleDim(dim);
            if (permDimItem != null) {
                //单维度,存在(单维度的)
                asList.add(new MatchPermSetItem(0, permDimItem));
                //组合规则，存在
                if (permDimItem.getDimGroups() != null) {
                    for (MatchPermSetItem group : permDimItem.getDimGroups()) {
                        asList.add(group);
                    }
                }
            }
        }
        return asList;
    }

    //命中业务项
    public List<MatchPermSetItem> hitBiz(String bizNum) {
        // Returns null for an unknown number, so callers must check.
        return bizMap.get(bizNum);
    }
}
