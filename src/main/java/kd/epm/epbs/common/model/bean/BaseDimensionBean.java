/*
 * Carries a dimension's short number, member tree mode, system-dimension flag and sequence on top
 * of the shared BaseBean fields, exposed through IDimensionBean.
 */
package kd.epm.epbs.common.model.bean;

import kd.sdk.epm.epbs.f7.member.IDimensionBean;

public class BaseDimensionBean extends BaseBean implements IDimensionBean {
    /**
     * 短编码
     */
    private String shortNumber;
    /**
     * 成员模式
     */
    private String memberTreemodel;
    /**
     * 是否系统维度
     */
    private boolean isSysDimension;

    private int dseq;

    public String getShortNumber() {
        return shortNumber;
    }

    protected void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    protected void setMemberTreemodel(String memberTreemodel) {
        this.memberTreemodel = memberTreemodel;
    }

    public boolean isSysDimension() {
        return isSysDimension;
    }

    protected void setSysDimension(boolean sysDimension) {
        isSysDimension = sysDimension;
    }

    public int getDseq() {
        return dseq;
    }

    /**
     * Unlike the other setters this one is public, so code outside subclasses can change the
     * sequence.
     */
    public void setDseq(int dseq) {
        this.dseq = dseq;
    }

    /**
     * Delegates to BaseBean, so the interface method gets the inherited name text.
     */
    @Override
    public String getNameString() {
        return super.getNameString();
    }
}
