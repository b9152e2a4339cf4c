package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * The member tree of one dimension, read from the dimension type's member entity: members by id,
 * by view in tree order, by number and by base member.
 */
public class EpbsMemberCache {

    private long modelId;
    private long dimId;

    private Map<Long, MemberBean> memberMap = Collections.emptyMap();
    private Map<Long, List<MemberBean>> viewMembersMap = Collections.emptyMap();
    private Map<String, List<MemberBean>> numberMembersMap = Collections.emptyMap();
    private Map<Long, List<MemberBean>> baseMembersMap = Collections.emptyMap();

    public EpbsMemberCache() {
    }

    protected void init(long modelId, long dimId) {
        this.modelId = modelId;
        this.dimId = dimId;
        DimensionBean dimension = EpbsModelCacheHelper.get(modelId).getDimensionById(dimId);
        List<MemberBean> members = new ArrayList<>(64);
        Map<Long, Long> parentIds = new LinkedHashMap<>(64);
        for (DynamicObject dy : QueryServiceHelper.query(dimension.getMemberTreemodel(),
                "id,number,name,longnumber,parent,member,view,level,dseq,storagetype,aggoprt,enable,refmember",
                new QFilter("dimension", "=", dimId).toArray())) {
            MemberBean member = new MemberBean();
            member.setId(dy.getLong("id"));
            member.setNumber(dy.getString("number"));
            member.setName(dy.getLocaleString("name"));
            member.setLongNumber(dy.getString("longnumber"));
            member.setDimensionId(dimId);
            member.setBaseMemberId(dy.getLong("member"));
            member.setViewId(dy.getLong("view"));
            member.setLevel(dy.getInt("level"));
            member.setDseq(dy.getInt("dseq"));
            member.setStorageType(dy.getString("storagetype"));
            member.setAggOprt(dy.getString("aggoprt"));
            member.setEnable(dy.getBoolean("enable"));
            member.setShare(dy.getLong("refmember") != 0L);
            members.add(member);
            parentIds.put(member.getId(), dy.getLong("parent"));
        }
        members.sort(Comparator.comparingInt(MemberBean::getDseq));
        Map<Long, MemberBean> byId = new LinkedHashMap<>(members.size() * 2);
        members.forEach(m -> byId.put(m.getId(), m));
        List<MemberBean> roots = new ArrayList<>(4);
        for (MemberBean member : members) {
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
        List<MemberBean> stack = new ArrayList<>(roots);
        Collections.reverse(stack);
        while (!stack.isEmpty()) {
            MemberBean member = stack.remove(stack.size() - 1);
            member.setLeaf(member.getChildren().isEmpty());
            ordered.put(member.getId(), member);
            byView.computeIfAbsent(member.getViewId(), k -> new ArrayList<>(16)).add(member);
            byNumber.computeIfAbsent(member.getNumber(), k -> new ArrayList<>(1)).add(member);
            byBase.computeIfAbsent(member.getBaseMemberId(), k -> new ArrayList<>(1)).add(member);
            List<MemberBean> children = new ArrayList<>(member.getChildren());
            Collections.reverse(children);
            stack.addAll(children);
        }
        this.memberMap = ordered;
        this.viewMembersMap = byView;
        this.numberMembersMap = byNumber;
        this.baseMembersMap = byBase;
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
}
