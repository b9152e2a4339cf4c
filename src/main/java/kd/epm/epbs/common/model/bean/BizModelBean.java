/*
 * Holds one business model's settings, read from a stored record, and answers lookups over its
 * dimension fields. init copies the record's columns into fields after the base class reads its
 * own. The factory fills the number-keyed dimension map afterwards. The id-keyed indexes built
 * from that map are kept after their first build, so they reflect only the dimensions present at
 * that moment. Most queries stream the dimension collection and filter by dimension type,
 * dimension id or a flag. getOlapConnection picks a data source from the model cache depending on
 * whether the model is relational or MDDX.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelSourceEnum;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.FacTabFieldDefEnum;
import kd.epm.epbs.common.form.MetaDataCreatorHelper;
import kd.epm.epbs.common.model.bean.metric.RelationMetricDim;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.OlapManagerHelper;
import kd.epm.epbs.common.util.StringUtils;

public class BizModelBean extends AbstractBizModelBean<EpbsModelCache, IBizModelDim> {
    private Long dataModelId;
    private boolean enable;
    private boolean stepConsolidate;
    private String dynFormId;
    private boolean isUnion;
    private BizModelSourceEnum bizModelSource;
    private Long dmCatalogId;
    /**
     * Lazily built index from field id to field over every dimension; once built it is kept, so
     * dimensions added later are not in it.
     */
    private Map<Long, BizModelFieldBean> idFieldMap;
    /**
     * Lazily built index returned by getBizModelFieldMap. It is keyed by dimension id for multi
     * non-ext models and by field id otherwise.
     */
    private Map<Long, BizModelFieldBean> relationFieldMap;
    private RelationMetricDim relationMetricDim;
    private String uniquecheck;

    public BizModelBean() {
    }

    public BizModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType) {
        this.modelCache = modelCache;
        setBizModelType(bizModelType);
    }

    @Override
    public EpbsModelCache getModelCache() {
        return modelCache;
    }

    /**
     * Collects distinct non-zero dimension ids; a zero id means the field has no dimension and is
     * skipped. With the flag set, From and Route fields are also left out. For example, fields
     * with dimension ids 3, 3 and 0 give {3}.
     */
    public Set<Long> getDimensions(boolean excludeFromRouteDims) {
        Set<Long> dimIds = new HashSet<>(16);
        for (IBizModelDim dim : getBizModelDimMap().values()) {
            if (dim.getDimensionId() == 0L) {
                continue;
            }
            if (!excludeFromRouteDims || (dim.getDimType() != DimTypeEnum.From && dim.getDimType() != DimTypeEnum.Route)) {
                dimIds.add(dim.getDimensionId());
            }
        }
        return dimIds;
    }

    @Override
    public Set<Long> getDimensions() {
        return getDimensions(false);
    }

    public boolean isEnable() {
        return enable;
    }

    protected void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Long getDataModelId() {
        return dataModelId;
    }

    protected void setDataModelId(Long dataModelId) {
        this.dataModelId = dataModelId;
    }

    public Long getDmCatalogId() {
        return dmCatalogId;
    }

    protected void setDmCatalogId(Long dmCatalogId) {
        this.dmCatalogId = dmCatalogId;
    }

    public boolean isUnion() {
        return isUnion;
    }

    protected void setUnion(boolean union) {
        isUnion = union;
    }

    public BizModelSourceEnum getModelSource() {
        return bizModelSource;
    }

    protected void setModelSource(BizModelSourceEnum modelSource) {
        this.bizModelSource = modelSource;
    }

    @Override
    public IBizModelDim getBizModelDim(String filedNumber) {
        return getBizModelDimMap().get(filedNumber);
    }

    @Override
    public Collection<IBizModelDim> getBizModelDimCollection() {
        return getBizModelDimMap().values();
    }

    /**
     * With the flag set this returns a new list without From and Route fields; without it, it
     * returns the live values view of the map.
     */
    public Collection<IBizModelDim> getBizModelDimCollection(boolean excludeFromRouteDims) {
        if (excludeFromRouteDims) {
            return getBizModelDimMap().values().stream().filter((d) -> d.getDimType() != DimTypeEnum.From && d.getDimType() != DimTypeEnum.Route).collect(Collectors.toList());
        }
        return getBizModelDimCollection();
    }

    /**
     * Looks in getBizModelFieldMap first, then falls back to the id-keyed index. A field id is
     * therefore still found when the first map is keyed by dimension id. Returns null when neither
     * map has it.
     */
    @Override
    public IBizModelDim getBizModelDim(long filedId) {
        BizModelFieldBean bizModelFieldBean = getBizModelFieldMap().get(filedId);
        if (bizModelFieldBean == null) {
            bizModelFieldBean = getIdFieldMap().get(filedId);
        }
        return bizModelFieldBean;
    }

    /**
     * Each dimension must be a BizModelFieldBean for the cast to succeed; on a repeated id the
     * first field in map order is kept.
     */
    private Map<Long, BizModelFieldBean> getIdFieldMap() {
        if (idFieldMap == null) {
            synchronized (this) {
                idFieldMap = Collections.unmodifiableMap(
                        getBizModelDimCollection().stream().collect(
                                Collectors.toMap(
                                        o -> ((BizModelFieldBean) o).getId(), o -> (BizModelFieldBean) o, (o1, o2) -> o1, LinkedHashMap::new)));
            }
        }
        return idFieldMap;
    }

    /**
     * A dimension can back several fields, so this may return more than one field, or an empty
     * list, in map order.
     */
    public List<IBizModelDim> getBizModelDimCollection(long dimId) {
        return getBizModelDimCollection().stream().filter(o -> Objects.equals(dimId, o.getDimensionId())).collect(Collectors.toList());
    }

    @Deprecated
    public Map<Long, BizModelFieldBean> getBizModelFieldMap() {

        if (relationFieldMap == null) {
            synchronized (this) {
                // When two fields share a dimension id, the first in map order is kept and the
                // other is reachable only through the id index.
                if (isMultiAndNotExtModel()) {
                    relationFieldMap = Collections.unmodifiableMap(getBizModelDimCollection().stream().collect(Collectors.toMap(IBaseBizModelDim::getDimensionId, o -> (BizModelFieldBean) o, (o1, o2) -> o1, LinkedHashMap::new)));
                } else {
                    relationFieldMap = Collections.unmodifiableMap(getBizModelDimCollection().stream().collect(Collectors.toMap(o -> ((BizModelFieldBean) o).getId(), o -> (BizModelFieldBean) o, (o1, o2) -> o1, LinkedHashMap::new)));
                }
            }
        }
        return relationFieldMap;
    }

    public List<String> getDimPriorityList() {
        return null;
    }

    public boolean isStepConsolidate() {
        return stepConsolidate;
    }

    protected void setStepConsolidate(boolean stepConsolidate) {
        this.stepConsolidate = stepConsolidate;
    }

    /**
     * Built from this bean on the first call; later calls return the same instance.
     */
    public RelationMetricDim getRelationMetricDim() {
        if (relationMetricDim == null) {
            synchronized (this) {
                relationMetricDim = new RelationMetricDim(this);
            }
        }
        return relationMetricDim;
    }

    /**
     * The largest dseq over all fields; 0 when there are no fields.
     */
    public int getMaxDimSeq() {
        int dseq = 0;
        for (IBizModelDim dimBean : getBizModelDimMap().values()) {
            dseq = Math.max(dseq, dimBean.getDseq());
        }
        return dseq;
    }

    public String getDynFormId() {
        // Queries the entity id when the cached value is empty and stores the result, so an empty
        // result is queried again on the next call.
        if (StringUtils.isEmpty(dynFormId)) {
            dynFormId = MetaDataCreatorHelper.queryEntityId(getId(), "0");
        }
        return dynFormId;
    }

    @Deprecated
    public List<Long> getDimViewIds(long fieldId) {
        // An unknown field id yields a new empty list, not null.
        IBizModelDim bizModelDim = getBizModelDim(fieldId);
        if (bizModelDim != null) {
            return bizModelDim.getViewIds();
        }
        return new ArrayList<>(10);
    }

    public String getUniquecheck() {
        // Multi models always report an empty unique-check string.
        if (isMultiModel()) {
            return "";
        }
        return uniquecheck;
    }

    public List<String> getUniquecheckList() {
        // Only relation models with a non-empty value give entries. The value is trimmed and split
        // on commas, so "a,b" gives [a, b], but "a, b" keeps the inner space as " b".
        if (isRelationModel() && StringUtils.isNotEmpty(uniquecheck)) {
            return Arrays.asList(uniquecheck.trim().split(","));
        }
        return new ArrayList<>(10);
    }

    public List<IBizModelDim> getUniqueFieldList() {
        List<String> uniquecheckList = getUniquecheckList();
        // Each number is resolved through getBizModelDim(String), so an unknown number puts null
        // at that position of the result.
        return uniquecheckList.stream().map(this::getBizModelDim).collect(Collectors.toList());
    }

    protected void setUniquecheck(String uniquecheck) {
        this.uniquecheck = uniquecheck;
    }

    @Override
    public BizModelBean init(DynamicObject dy) {
        super.init(dy);
        setBizModelDomainId(dy.getLong("businessdomainid_id"));
        setCube(dy.getString("cubenumber"));
        // enable is stored as a string and counts as true only when it equals "1".
        setEnable("1".equals(dy.getString("enable")));
        setStepConsolidate(dy.getBoolean("stepconsolidate"));
        setExtMulti(dy.getBoolean("isextmulti"));
        setUnion(dy.getBoolean("isunion"));
        setDmCatalogId(dy.getLong("dmcatalog_id"));
        setDataModelId(dy.getLong("datamodelid"));
        setUniquecheck(dy.getString("uniquecheck"));
        setModelSource(BizModelSourceEnum.getBizModelSourceEnum(dy.getString("modelsource")));
        setDataSourceTypeEnum(DataSourceTypeEnum.getDataSourceType(dy.getString("storagedbtype")));
        return this;
    }

    public BizModelDomainBean getDomainBean() {
        return modelCache.getBizModelDomainById(getBizModelDomainId());
    }

    public List<IBizModelDim> getDimensionBeans(DimTypeEnum dimTypeEnum) {
        // Skips fields without a dimension, then compares the type recorded for the dimension in
        // the model cache, not the field's own dim type.
        return getBizModelDimCollection().stream().filter(o -> o.getDimensionId() != 0L && getModelCache().getDimensionById(o.getDimensionId()).getDimType().getDimTypeEnum() == dimTypeEnum).collect(Collectors.toList());
    }

    public List<IBizModelDim> getDomainDims() {
        return getBizModelDimCollection().stream().filter(IBizModelDim::isFromDomain).collect(Collectors.toList());
    }

    /**
     * Finds the entity field for the given dimension, then looks up the field whose number is
     * "From" plus the entity field's number (number ORG gives FromORG). That field is returned
     * only if its type is From; otherwise the result is null.
     */
    public IBizModelDim getFromEntityDimension(long entityDimensionId) {
        Optional<IBizModelDim> dim = getDimensionBeans(DimTypeEnum.Entity).stream().filter(e -> e.getDimensionId() == entityDimensionId).findFirst();
        if (dim.isPresent()) {
            IBizModelDim entity = dim.get();
            IBizModelDim bizModelDim = this.getBizModelDim(DimTypeEnum.From.name() + entity.getNumber());
            if (bizModelDim != null && bizModelDim.getDimType() == DimTypeEnum.From) {
                return bizModelDim;
            }
        }
        return null;
    }

    public IBizModelDim getEntityDimension(long fromEntityDimensionId) {
        // Maps a From dimension id to its Entity dimension through the model cache, then resolves
        // the field by that dimension's number. Returns null when either step finds nothing.
        DimensionBean fromEntityDimension = getModelCache().getEntityDimensionByFrom(fromEntityDimensionId);
        if (fromEntityDimension != null) {
            return this.getBizModelDim(fromEntityDimension.getNumber());
        }
        return null;
    }

    public List<IBizModelDim> getMetricFields() {
        return getBizModelDimCollection().stream().filter(IBaseBizModelDim::isMetric).collect(Collectors.toList());
    }

    /**
     * One column per field in map order; multi non-ext models get an extra BigDecimal money column
     * appended last.
     */
    public RowMeta getRowMeta() {
        List<Field> fields = new ArrayList<>(16);
        getBizModelDimCollection().forEach(dim -> {
            fields.add(dim.getField());
        });
        if (isMultiAndNotExtModel()) {
            fields.add(new Field(FacTabFieldDefEnum.FIELD_MONEY.getField(), DataType.BigDecimalType));
        }
        return new RowMeta(fields.toArray(new Field[0]));
    }

    public Field getFMoneyField() {
        // Unlike the money column added in getRowMeta, this field is typed AnyType.
        return new Field(FacTabFieldDefEnum.FIELD_MONEY.getField(), DataType.AnyType);
    }

    public List<String> getIsFromSourceTableFields() {
        // The query reads ids of relation field rows flagged isfromsource with no model condition;
        // only this model's fields whose id is among them are kept.
        QFilter qFilter = new QFilter("isfromsource", "=", true);
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(getModelCache().getMetaDataEntity("epbs_relationmodelentity"),
                "id", qFilter.toArray());
        Set<Long> idSet = dynamicObjects.stream().map(o -> o.getLong("id")).collect(Collectors.toSet());
        List<String> fields = getBizModelDimCollection().stream().filter(o -> idSet.contains(o.getId())).map(IBizModelDim::getDbFieldName).collect(Collectors.toList());
        // Finding no such field is reported as a business exception rather than as an empty list.
        if (fields.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("至少要选一个会计事件库的维度。", "BizModelBean_1", "epm-epbs-common"));
        }
        return fields;
    }

    @Override
    public OlapConnection getOlapConnection() {
        // Relation models get null. Otherwise the MDDX data source or the regular one is used,
        // together with this model's cube number.
        if (isRelationModel()) {
            return null;
        }
        if (isMddx()) {
            return OlapManagerHelper.getOlapConnection(getModelCache().getModel().getMddxDataSource(), getCube());
        }
        return OlapManagerHelper.getOlapConnection(getModelCache().getModel().getDataSource(), getCube());
    }
}
