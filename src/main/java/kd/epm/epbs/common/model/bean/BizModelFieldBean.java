/*
 * Represents one field of a business model, built from a relation-model row by initRelationBean
 * and written back into a new epbs_relationmodelentity object by beanToDynamicObject. Several
 * getters derive values instead of returning the stored field: view ids fall back to the domain or
 * referenced model, members are gathered per view from the member cache and held in ThreadCache by
 * field id, a zero field size reads as 200, and a NORMAL field with no dimension is typed MEASURE
 * or EXDEND. The owning BizModelBean, fixed at construction, supplies the model cache, domain bean
 * and unique-check list that those lookups use.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelCreateTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelStorageTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.GlobalIdUtil;
import kd.epm.epbs.common.util.IDUtils;

public class BizModelFieldBean extends BaseBean implements IBizModelDim, IUnionBizModelField {

    /**
     * Zero means the field is bound to no dimension: getMembersNoCache then returns an empty list,
     * getMdDimType may substitute a type, and beanToDynamicObject leaves the dimension reference
     * unset.
     */
    private Long dimensionId;
    private Integer dseq;
    private BizModelErDataTypeEnum dataType;
    /**
     * 关联的引用模型
     */
    private Long selectBizmodelId;
    /**
     * 必输
     */
    private Boolean isMustInput;
    /**
     * 类型
     */
    private RelationTypeEnum relationType;
    /**
     * 是否启用
     */
    private Boolean isEnable;
    /**
     * 是否引用
     */
    private Boolean isconnect;
    /**
     * 聚合方式
     */
    private BizModelStorageTypeEnum bizModelStorageType;
    /**
     * 枚举
     */
    private Long enumId;

    /**
     * 枚举的枚举项类型
     */
    private EnumManDataTypeEnum enumDataType;
    private Boolean isMetric;
    private MDDimTypeEnum mdDimType;
    /**
     * Set once by the constructor; isUnique, getViewIds, getMembersNoCache and getModeId all
     * dereference it.
     */
    private final BizModelBean bizModelBean;

    /**
     * Compared with BizModelCreateTypeEnum values to decide domain origin, field-manager origin
     * and which name getName returns.
     */
    private String createType;

    public BizModelFieldBean(BizModelBean bizModelBean) {
        this.bizModelBean = bizModelBean;
    }

    /**
     * initRelationBean replaces this with an unmodifiable list of distinct ids, so callers must
     * not add to the list getViewIds returns.
     */
    private List<Long> viewIds = new ArrayList<>(10);

    public void setViewIds(List<Long> viewIds) {
        this.viewIds = viewIds;
    }

    private List<RelationFieldBaseDatasBean> baseDataMembers = new ArrayList<>(10);

    public List<RelationFieldBaseDatasBean> getBaseDataMembers() {
        return baseDataMembers;
    }

    /**
     * The set is obtained through ThreadCache under a key built from the field id, e.g. id 42
     * gives the key getBaseDataMembersSet42. Duplicate bdValue strings collapse into one entry.
     */
    public Set<String> getBaseDataMembersSet() {
        return ThreadCache.get("getBaseDataMembersSet" + getId(), () ->
                baseDataMembers.stream().map(e -> e.getBdValue()).collect(Collectors.toSet()));

    }

    protected void setBaseDataMembers(List<RelationFieldBaseDatasBean> baseDataMembers) {
        this.baseDataMembers = baseDataMembers;
    }

    @Override
    public Long getDimensionId() {
        return dimensionId;
    }

    protected void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    @Override
    public Integer getDseq() {
        return dseq;
    }

    protected void setDseq(Integer dseq) {
        this.dseq = dseq;
    }

    protected void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getCreateType() {
        return createType;
    }

    protected void setEnumDataType(EnumManDataTypeEnum enumDataType) {
        this.enumDataType = enumDataType;
    }

    @Override
    public EnumManDataTypeEnum getEnumDataType() {
        return enumDataType;
    }
    @Deprecated
    public String getDataTye() {
        return dataType.getCode();
    }

    @Override
    public BizModelErDataTypeEnum getDataType() {
        return dataType;
    }

    protected void setDataType(BizModelErDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    protected void setSelectBizmodelId(Long selectBizmodelId) {
        this.selectBizmodelId = selectBizmodelId;
    }

    @Override
    public Boolean getMustInput() {
        return isMustInput;
    }


    @Override
    public boolean isUnique(){
       // The unique-check list holds field numbers, as BizModelBean.getUniqueFieldList reads it.
       return bizModelBean.getUniquecheckList().contains(this.getNumber());
    }

    protected void setMustInput(Boolean mustInput) {
        isMustInput = mustInput;
    }

    @Override
    public RelationTypeEnum getRelationType() {
        return relationType;
    }

    protected void setRelationType(RelationTypeEnum relationType) {
        this.relationType = relationType;
    }

    @Deprecated
    public String getType() {
        return relationType.getType();
    }


    @Override
    public Boolean getEnable() {
        return isEnable;
    }

    protected void setEnable(Boolean enable) {
        isEnable = enable;
    }

    /**
     * 获取枚举
     */
    @Override
    public Long getEnumId() {
        return enumId;
    }

    protected void setEnumId(Long enumId) {
        this.enumId = enumId;
    }

    public Boolean getIsconnect() {
        return isconnect;
    }

    protected void setIsconnect(Boolean isconnect) {
        this.isconnect = isconnect;
    }

    public String getStorageType() {
        return bizModelStorageType.getValue();
    }

    @Override
    public BizModelStorageTypeEnum getBizModelStorageType() {
        return bizModelStorageType;
    }


    protected void setBizModelStorageType(BizModelStorageTypeEnum bizModelStorageType) {
        this.bizModelStorageType = bizModelStorageType;
    }

    @Override
    public Boolean isMetric() {
        return isMetric;
    }

    protected void setMetric(Boolean metric) {
        isMetric = metric;
    }

    @Override
    public MDDimTypeEnum getMdDimType() {
        // A field with dimension id 0 that is stored as NORMAL is typed by its data type: number
        // or currency gives MEASURE, any other gives EXDEND. Every other combination returns the
        // stored type unchanged.
        if (this.getDimensionId() == 0L && mdDimType == MDDimTypeEnum.NORMAL) {
            if (dataType.isNumberOrCurrency()) {
                return MDDimTypeEnum.MEASURE;
            } else {
                return MDDimTypeEnum.EXDEND;
            }
        }
        return mdDimType;
    }

    protected void setMdDimType(MDDimTypeEnum mdDimType) {
        this.mdDimType = mdDimType;
    }


    @Override
    public List<Long> getViewIds() {
        // Stored view ids win when the list is non-empty. Otherwise domain-created fields take the
        // domain bean's views for this dimension, fields whose selectBizmodelId passes
        // IDUtils.isNotNull take the referenced model's views for it, and any other field gets the
        // empty stored list back.
        if (CollectionUtils.isEmpty(viewIds)) {
            if (isFromDomain()) {
                return bizModelBean.getDomainBean().getDimViewIds(dimensionId);
            } else if (IDUtils.isNotNull(selectBizmodelId)) {
                return bizModelBean.getModelCache().getBizModelById(selectBizmodelId).getDimViewIds(dimensionId);
            }
        }
        return viewIds;
    }

    @Override
    public List<MemberBean> getMembers() {
        // Goes through ThreadCache under a key built from the field id, so calls in the same
        // thread can reuse the list that getMembersNoCache built.
        return ThreadCache.get("members_getDimMember&" + getId(), this::getMembersNoCache);
    }

    @Override
    public List<MemberBean> getMembersNoCache() {
        List<MemberBean> members = new ArrayList<>(10);
        // A zero dimension id returns the empty list without opening the member cache.
        if (dimensionId != 0L) {
            EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.getCacheClearThreadOnlyForBuildModel(bizModelBean.getModelCache().getModel().getId(), this.dimensionId);
            // Members are appended view by view in the order getViewIds returns; nothing here
            // removes a member that appears in two views.
            getViewIds().forEach(viewId -> {
                members.addAll(epbsMemberCache.getMembers(viewId));
            });
        }
        return members;
    }

    @Override
    public Boolean isDynamicCalcMetric() {
        // True only for metric fields whose storage type is DYNAMIC_CALC; isDynamic drops the
        // metric condition.
        return isMetric && BizModelStorageTypeEnum.DYNAMIC_CALC == bizModelStorageType;
    }

    @Override
    public Boolean isDynamic() {
        return BizModelStorageTypeEnum.DYNAMIC_CALC == bizModelStorageType;
    }

    @Override
    public long getModeId() {
        return bizModelBean.getModelCache().getModel().getId();
    }

    @Override
    public Boolean isDecimal() {
        // Only plain fields, with relation type NOTHING, can be decimal: their real data type must
        // be number, currency or RATIO, and a null data type gives false.
        if (RelationTypeEnum.NOTHING == relationType) {
            BizModelErDataTypeEnum modelErTypeEnum = getRealFiledDataType();
            return modelErTypeEnum != null && (modelErTypeEnum.isNumberOrCurrency() || modelErTypeEnum == BizModelErDataTypeEnum.RATIO);
        }
        return false;
    }

    @Override
    public BizModelBean getBizModelBean() {
        return bizModelBean;
    }

    @Override
    public boolean isFromDomain() {
        // The constant is on the left of equals, so a null createType yields false here and in
        // isFromFieldManager.
        return BizModelCreateTypeEnum.BUSINESSDIM.getValue().equals(createType)
                || BizModelCreateTypeEnum.CONSOLIDATION.getValue().equals(createType);
    }

    @Override
    public boolean isFromFieldManager() {
        return BizModelCreateTypeEnum.NEW_FIELD.getValue().equals(getCreateType());
    }

    @Override
    public ILocaleString getName() {
        DimensionBean dimensionBean = getDimensionBean();

        // For fields created by ADDDMIN, SELECTDIM, BUSINESSDIM or CONSOLIDATION that resolve to a
        // dimension bean, the dimension's name replaces the field's own stored name.
        if (dimensionBean != null
                && (createType.equals(BizModelCreateTypeEnum.ADDDMIN.getValue())
                || createType.equals(BizModelCreateTypeEnum.SELECTDIM.getValue())
                || createType.equals(BizModelCreateTypeEnum.BUSINESSDIM.getValue())
                || createType.equals(BizModelCreateTypeEnum.CONSOLIDATION.getValue()))) {
            return dimensionBean.getName();
        }

        return super.getName();
    }

    @Override
    public String getDbDataType() {
        return getDataType().getDbFieldDateTypeEnum().getNumber();
    }

    private int fieldSize;

    @Override
    public int getFieldSize() {
        // An unset size reads as 200, so beanToDynamicObject writes 200 for a row that was loaded
        // with fieldSize 0.
        if (fieldSize == 0) {
            return 200;
        }
        return fieldSize;
    }

    public void setFieldSize(int fieldSize) {
        this.fieldSize = fieldSize;
    }

    /**
     * Copies each column of one relation-model row into this bean and returns this for chaining.
     * The row must carry the dimmembers and dimbasedatas collections read by initViewId and
     * initRelationBeanBaseData.
     */
    public BizModelFieldBean initRelationBean(DynamicObject value) {
        this.setId(value.getLong("id"));
        this.setNumber(value.getString("number"));
        this.setName(value.getLocaleString("name"));
        this.setRelationType(RelationTypeEnum.getEnumByNum(value.getString("type")));
        this.setDseq(value.getInt("dseq"));
        this.setDataType(BizModelErDataTypeEnum.getBizModelErTypeEnum(value.getString("datatye")));
        this.setMustInput(value.getBoolean("ismustinput"));
        this.setEnable(value.getBoolean("isenable"));
        this.setIsconnect(value.getBoolean("isconnect"));
        this.setBizModelStorageType(BizModelStorageTypeEnum.getBizModelAggoprtType(value.getString("aggoprttype")));
        this.setSelectBizmodelId(value.getLong("selectmodelid.id"));
        this.setDimensionId(value.getLong("dimension.id"));
        this.setCreateType(value.getString("createtype"));
        this.setFieldSize(value.getInt("fieldSize"));
        Long enumId = value.getLong("enum.id");
        this.setEnumId(enumId);
        // The enum item type is read only when an enum is linked; with enum id 0, enumDataType
        // stays null.
        if (!Objects.equals(enumId, 0L))
            this.setEnumDataType(EnumManDataTypeEnum.valueOfBy(value.getString("enum.datatype")));
        this.setMetric(value.getBoolean("ismetric"));
        this.setMdDimType(MDDimTypeEnum.getMDDimTypeEnum(value.getString("mddimtype")));
        // Both lists are wrapped as unmodifiable, so adding to them later throws; replace them
        // through the setters instead.
        this.setViewIds(Collections.unmodifiableList(initViewId(value)));
        this.setBaseDataMembers(Collections.unmodifiableList(initRelationBeanBaseData(value)));
        return this;
    }


    /**
     * Keeps the first occurrence of each view_id in entry order: entries with views 5, 7, 5 give
     * [5, 7].
     */
    public static List<Long> initViewId(DynamicObject value) {
        return value.getDynamicObjectCollection("dimmembers").stream().map(e -> e.getLong("view_id")).distinct().collect(Collectors.toList());
    }


    /**
     * Builds one bean per dimbasedatas entry from the five columns that beanToDynamicObject later
     * writes back.
     */
    public static List<RelationFieldBaseDatasBean> initRelationBeanBaseData(DynamicObject value) {
        return value.getDynamicObjectCollection("dimbasedatas").stream()
                .map(dynamicObject -> {
                    RelationFieldBaseDatasBean relationFieldDimsBean = new RelationFieldBaseDatasBean();
                    relationFieldDimsBean.setId(dynamicObject.getLong("id"));
                    relationFieldDimsBean.setBdValue(dynamicObject.getString("bdvalue"));
                    relationFieldDimsBean.setBdObjectId(dynamicObject.getLong("bdobjectid"));
                    relationFieldDimsBean.setBdIsCustom(dynamicObject.getBoolean("bdiscustom"));
                    relationFieldDimsBean.setBdEnableFlag(dynamicObject.getBoolean("bdenableflag"));
                    return relationFieldDimsBean;
                }).collect(Collectors.toList());
    }

    @Override
    public DynamicObject beanToDynamicObject(EpbsModelCache modelCache) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(modelCache.getMetaDataEntity("epbs_relationmodelentity"));
        dynamicObject.set("id", GlobalIdUtil.genGlobalLongId());
        dynamicObject.set("number", this.getNumber());
        dynamicObject.set("name", this.getName());
        dynamicObject.set("type", this.getRelationType().getType());
        dynamicObject.set("dseq", this.getDseq());
        dynamicObject.set("datatye", this.getDataType().getCode());
        dynamicObject.set("ismustinput", this.getMustInput());
        dynamicObject.set("isenable", this.getEnable());
        dynamicObject.set("isconnect", this.getIsconnect());
        dynamicObject.set("aggoprttype", this.getBizModelStorageType().getValue());
        // Dimension and enum references are loaded as full objects only for non-zero ids.
        if (this.getDimensionId() != 0) {
            dynamicObject.set("dimension", BusinessDataServiceHelper.loadSingle(this.getDimensionId(), modelCache.getMetaDataEntity("epbs_dimension")));
        }
        dynamicObject.set("createtype", this.getCreateType());
        dynamicObject.set("fieldSize", this.getFieldSize());
        if (this.getEnumId() != 0) {
            dynamicObject.set("enum", BusinessDataServiceHelper.loadSingle(this.getEnumId(), modelCache.getMetaDataEntity("epbs_enum_item")));
        }
        dynamicObject.set("ismetric", this.isMetric());
        dynamicObject.set("mddimtype", this.getMdDimType().getType());
        DynamicObjectCollection dimmembers = dynamicObject.getDynamicObjectCollection("dimmembers");
        // Views are loaded by id in one query and one dimmembers entry is added per view found, so
        // an id with no matching epbs_struct_view row gets no entry.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_struct_view"), "id,number,name"
                , new QFilter("id", "in", this.getViewIds()).toArray());
        for (DynamicObject object : dynamicObjects) {
            DynamicObject dynamicObject1 = dimmembers.addNew();
            dynamicObject1.set("view", object);
            dynamicObject1.set("view_id", object.getLong("id"));
        }
        DynamicObjectCollection dimbasedatas = dynamicObject.getDynamicObjectCollection("dimbasedatas");
        // Base-data rows keep their existing ids, unlike the parent object, which gets a new one.
        for (RelationFieldBaseDatasBean relationFieldDimsBean : this.getBaseDataMembers()) {
            DynamicObject dynamicObject1 = dimbasedatas.addNew();
            dynamicObject1.set("id", relationFieldDimsBean.getId());
            dynamicObject1.set("bdvalue", relationFieldDimsBean.getBdValue());
            dynamicObject1.set("bdobjectid", relationFieldDimsBean.getBdObjectId());
            dynamicObject1.set("bdiscustom", relationFieldDimsBean.getBdIsCustom());
            dynamicObject1.set("bdenableflag", relationFieldDimsBean.getBdEnableFlag());
        }
        return dynamicObject;
    }

}
