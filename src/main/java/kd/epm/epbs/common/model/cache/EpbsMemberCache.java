/*
 * Builds all member indexes of one dimension in init. First it loads the base members. Then it
 * loads the tree rows, links each member to its parent and walks the tree depth first, which fills
 * the id, view, number and base-member maps in one pass. Last, it reads the base members' short
 * names. The maps are replaced whole at the end and are otherwise never changed, and the getters
 * only read them. Before init, every map is empty.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.BaseMemberBean;
import kd.epm.epbs.common.model.bean.BaseMemberFactory;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.MemberFactory;

/**
 * The members of one dimension: its base members by id, and its member tree by id, by view in
 * tree order, by number and by base member.
 */
public class EpbsMemberCache {

    private long modelId;
    private long dimId;
    private DimTypeEnum dimTypeEnum;

    /**
     * These maps start empty, so the lookups return null or an empty list instead of throwing
     * before init has run.
     */
    private Map<Long, BaseMemberBean> baseMemberMap = Collections.emptyMap();
    private Map<Long, MemberBean> memberMap = Collections.emptyMap();
    private Map<Long, List<MemberBean>> viewMembersMap = Collections.emptyMap();
    private Map<String, List<MemberBean>> numberMembersMap = Collections.emptyMap();
    private Map<Long, List<MemberBean>> baseMembersMap = Collections.emptyMap();

    public EpbsMemberCache() {
    }

    /**
     * The model cache has to know dimId already, because the dimension bean supplies both the type
     * enum and the query shape that the member and base-member factories use.
     */
    protected void init(long modelId, long dimId) {
        this.modelId = modelId;
        this.dimId = dimId;
        DimensionBean dimension = EpbsModelCacheHelper.get(modelId).getDimensionById(dimId);
        this.dimTypeEnum = dimension.getDimType().getDimTypeEnum();
        QFilter filter = new QFilter("dimension", "=", dimId);
        Map<Long, BaseMemberBean> baseMap = new LinkedHashMap<>(64);
        try (DataSet dataSet = BaseMemberFactory.queryBaseMemberDataSet(dimension, filter)) {
            for (Row row : dataSet) {
                // The factory receives this cache, so each base member bean is built for this
                // dimension.
                BaseMemberBean base = BaseMemberFactory.getBaseMemberBean(this);
                base.fillData(row);
                baseMap.put(base.getId(), base);
            }
        }
        this.baseMemberMap = baseMap;

        List<MemberBean> members = new ArrayList<>(64);
        Map<Long, Long> parentIds = new LinkedHashMap<>(64);
        try (DataSet dataSet = MemberFactory.queryMemberTreeDataSet(dimension, filter)) {
            for (Row row : dataSet) {
                MemberBean member = MemberFactory.getMemberBean(dimension.getDimType());
                member.setId(row.getLong("id"));
                member.setNumber(row.getString("number"));
                member.setName(new LocaleString(row.getString("name")));
                member.setLongNumber(row.getString("longnumber"));
                member.setDimensionId(dimId);
                // A null column becomes 0 through toLong, so a missing member, view, level or dseq
                // turns into 0 and cannot cause an unboxing error.
                member.setBaseMemberId(toLong(row.getLong("member")));
                member.setViewId(toLong(row.getLong("view")));
                member.setLevel(toLong(row.getLong("level")).intValue());
                member.setDseq(toLong(row.getLong("dseq")).intValue());
                member.setStorageType(row.getString("storagetype"));
                member.setAggOprt(row.getString("aggoprt"));
                member.setEnable(Boolean.TRUE.equals(row.getBoolean("enable")));
                // A member counts as a share when it refers to another member; a null refmember
                // becomes 0 and so means not shared.
                member.setShare(toLong(row.getLong("refmember")) != 0L);
                members.add(member);
                // Parent ids are kept apart from the members because a parent row can come after
                // its child. Links are made only once every row has been read.
                parentIds.put(member.getId(), toLong(row.getLong("parent")));
            }
        }
        // Sorting by dseq before linking makes addChild append siblings in dseq order. With
        // siblings A (dseq 2) and B (dseq 1), B comes first among the children.
        members.sort(Comparator.comparingInt(MemberBean::getDseq));
        Map<Long, MemberBean> byId = new LinkedHashMap<>(members.size() * 2);
        members.forEach(m -> byId.put(m.getId(), m));
        List<MemberBean> roots = new ArrayList<>(4);
        for (MemberBean member : members) {
            // A parent id of 0, or one that matches no row of this dimension, gives null, so the
            // member becomes a root. A member whose ancestors never reach a root is never pushed
            // onto the stack and so is left out of every index.
            MemberBean parent = byId.get(parentIds.get(member.getId()));
            if (parent != null) {
                member.setParent(parent);
                parent.addChild(member);
            } else {
                roots.add(member);
            }
        }
        // Tree order: each member before its children, siblings by dseq.
        Map<Long, List<MemberBean>> byView = new LinkedHashMap<>(8);
        Map<String, List<MemberBean>> byNumber = new LinkedHashMap<>(members.size() * 2);
        Map<Long, List<MemberBean>> byBase = new LinkedHashMap<>(members.size() * 2);
        Map<Long, MemberBean> ordered = new LinkedHashMap<>(members.size() * 2);
        // The roots are reversed so the root with the lowest dseq is popped first. The stack then
        // yields a pre-order walk without recursion.
        List<MemberBean> stack = new ArrayList<>(roots);
        Collections.reverse(stack);
        while (!stack.isEmpty()) {
            MemberBean member = stack.remove(stack.size() - 1);
            // Leaf status comes from the linked children and ignores any stored flag. A member
            // with no child rows is a leaf.
            member.setLeaf(member.getChildren().isEmpty());
            ordered.put(member.getId(), member);
            byView.computeIfAbsent(member.getViewId(), k -> new ArrayList<>(16)).add(member);
            byNumber.computeIfAbsent(member.getNumber(), k -> new ArrayList<>(1)).add(member);
            byBase.computeIfAbsent(member.getBaseMemberId(), k -> new ArrayList<>(1)).add(member);
            // Children are pushed in reverse so that the lowest dseq pops next. For children C1,
            // C2 and C3, the stack gets C3, C2, C1 and pops C1 first, and all of C1's subtree
            // comes before C2.
            List<MemberBean> children = new ArrayList<>(member.getChildren());
            Collections.reverse(children);
            stack.addAll(children);
        }
        this.memberMap = ordered;
        this.viewMembersMap = byView;
        this.numberMembersMap = byNumber;
        this.baseMembersMap = byBase;
        // This runs after baseMemberMap is set, because it fills short names into the beans held
        // there.
        syncBaseMemberMulitLanguage();
    }

    private static Long toLong(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * Gives the base members their short names in every language, as the base entity holds them.
     */
    public void syncBaseMemberMulitLanguage() {
        // Rows with no matching base member bean are skipped; the short name is read as a
        // LocaleString, so all its languages are kept.
        for (DynamicObject dy : BusinessDataServiceHelper.load(BaseMemberFactory.BASE_MEMBER_ENTITY, "id,shortname",
                new QFilter("dimension", "=", dimId).toArray())) {
            BaseMemberBean base = baseMemberMap.get(dy.getLong("id"));
            if (base != null) {
                base.setShortName(dy.getLocaleString("shortname"));
            }
        }
    }

    /**
     * The members of a view in tree order; empty for an unknown view.
     */
    public List<MemberBean> getMembers(long viewId) {
        return viewMembersMap.getOrDefault(viewId, Collections.emptyList());
    }

    public MemberBean getMember(long id) {
        return memberMap.get(id);
    }

    /**
     * For dimensions without views: the first member with that number, or null.
     */
    public MemberBean getMemberOnlyForNotHasViewDim(String number) {
        List<MemberBean> members = numberMembersMap.get(number);
        // Several members may share a number, for example when a dimension has views. The first
        // one in tree order is returned.
        return members == null || members.isEmpty() ? null : members.get(0);
    }

    /**
     * The tree members that stand for one base member.
     */
    public List<MemberBean> getMembersByBaseMemberId(long baseMemberId) {
        return baseMembersMap.getOrDefault(baseMemberId, Collections.emptyList());
    }

    public long getModelId() {
        return modelId;
    }

    public long getDimId() {
        return dimId;
    }

    public DimTypeEnum getDimTypeEnum() {
        return dimTypeEnum;
    }
}
