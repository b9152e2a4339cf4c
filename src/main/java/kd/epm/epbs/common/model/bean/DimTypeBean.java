package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.model.DimTypeEnum;

/**
 * A dimension type: its kind and the entity that holds the member tree of its dimensions.
 */
public class DimTypeBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String memberTreemodel;
    private DimTypeEnum dimTypeEnum;

    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    public void setMemberTreemodel(String memberTreemodel) {
        this.memberTreemodel = memberTreemodel;
    }

    public DimTypeEnum getDimTypeEnum() {
        return dimTypeEnum;
    }

    public void setDimTypeEnum(DimTypeEnum dimTypeEnum) {
        this.dimTypeEnum = dimTypeEnum;
    }
}
