/*
 * Turns a business-model field into a member bean so it can appear in a member list. The
 * constructor copies the field's id, number and name, then fixes the member as a stored leaf at
 * level 1. A null field fails on its first getter call.
 */
package kd.epm.epbs.common.model.bean.metric;

import kd.epm.epbs.common.enums.model.MemberStorageTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * A metric field shown as a leaf member of the synthetic "Metric" dimension.
 */
public class RelationMetricMember extends MemberBean {

    private static final long serialVersionUID = 1L;

    private final BizModelFieldBean field;

    public RelationMetricMember(BizModelFieldBean field) {
        this.field = field;
        setId(field.getId());
        setNumber(field.getNumber());
        setName(field.getName());
        setLevel(1);
        setLeaf(true);
        setStorageType(MemberStorageTypeEnum.STORED.getValue());
    }

    public BizModelFieldBean getField() {
        return field;
    }
}
