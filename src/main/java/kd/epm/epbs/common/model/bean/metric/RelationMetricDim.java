/*
 * Presents the measures of a business model as one synthetic dimension numbered "Metric". The
 * constructor walks the model's dimension collection and wraps each metric entry in a
 * RelationMetricMember, but only for ext-multi or relation models; any other model gets an empty
 * member list. Every other property is a fixed constant, except getModeId, which reaches the model
 * id through the BizModelBean held from construction.
 */
package kd.epm.epbs.common.model.bean.metric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelStorageTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;

public class RelationMetricDim implements IBizModelDim {

    private  BizModelBean bizModelBean;
    private final List<MemberBean> relationMetricMemberList;

    public RelationMetricDim(BizModelBean bizModel) {
        this.bizModelBean = bizModel;
        List<MemberBean> list = new ArrayList<>(10);
        // Only these two model kinds collect members; each metric entry is cast to
        // BizModelFieldBean, so a metric of another class throws ClassCastException here.
        if (bizModel.isExtMultiModel() || bizModel.isRelationModel()) {
            for (IBizModelDim bizModelDim : bizModel.getBizModelDimCollection()) {
                if (bizModelDim.isMetric()){
                    RelationMetricMember relationMetricMember = new RelationMetricMember((BizModelFieldBean) bizModelDim);
                    list.add(relationMetricMember);
                }
            }
        }
        // The list is fixed and read-only after construction, so later changes to the business
        // model's dimensions are not reflected here.
        this.relationMetricMemberList = Collections.unmodifiableList(list);
    }

    @Override
    public Long getId() {
        // The id is a constant 0 for every instance, so ids cannot tell two RelationMetricDim
        // objects apart.
        return 0L;
    }

    @Override
    public String getNumber() {
        return "Metric";
    }

    @Override
    public Long getDimensionId() {
        return 0L;
    }

    @Override
    public List<Long> getViewIds() {
        // Returns a new empty list on each call, so anything a caller adds to it is lost.
        return new ArrayList<>(10);
    }

    @Override
    public Integer getDseq() {
        return 1;
    }

    @Override
    public BizModelStorageTypeEnum getBizModelStorageType() {
        return BizModelStorageTypeEnum.STORED;
    }

    @Override
    public Boolean getEnable() {
        return true;
    }

    /**
     * Both this getter and the no-cache one return the same read-only list from the constructor;
     * calling add on it throws UnsupportedOperationException.
     */
    @Override
    public List<MemberBean> getMembers() {
        return relationMetricMemberList;
    }
    @Override
    public List<MemberBean> getMembersNoCache() {
        return relationMetricMemberList;
    }

    @Override
    public long getModeId() {
        // Derives the model id from the business model given to the constructor, going through its
        // model cache to the model.
        return getBizModelBean().getModelCache().getModel().getId();
    }

    @Override
    public BizModelBean getBizModelBean() {
        return bizModelBean;
    }

    @Override
    public boolean isFromDomain() {
        return false;
    }

    @Override
    public RelationTypeEnum getRelationType() {
        return RelationTypeEnum.NOTHING;
    }

    @Override
    public Long getEnumId() {
        return 0L;
    }

    @Override
    public EnumManDataTypeEnum getEnumDataType() {
        return EnumManDataTypeEnum.DEFAULT;
    }

    @Override
    public int getFieldSize() {
        // The fixed size of 200 and the STRING data type describe this dimension as text, whatever
        // the types of the metric members.
        return 200;
    }

    @Override
    public Boolean getMustInput() {
        return true;
    }

    @Override
    public MDDimTypeEnum getMdDimType() {
        return MDDimTypeEnum.NORMAL;
    }

    @Override
    public Boolean isMetric() {
        return true;
    }

    @Override
    public BizModelErDataTypeEnum getDataType() {
        return BizModelErDataTypeEnum.STRING;
    }

    @Override
    public Boolean isDynamicCalcMetric() {
        return false;
    }

    @Override
    public Boolean isDynamic() {
        return false;
    }

    @Override
    public Boolean isDecimal() {
        return false;
    }

    @Override
    public ILocaleString getName() {
        // Builds a new LocaleString on each call from resource key RelationMetricDim_1 in
        // epm-epbs-common, with the Chinese text as the default.
        return new LocaleString(ResManager.loadKDString("度量","RelationMetricDim_1","epm-epbs-common",new Object[0]));
    }
}
