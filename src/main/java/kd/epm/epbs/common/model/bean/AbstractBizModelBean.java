/*
 * Holds the in-memory description of a business model: its model cache, root domain id, cube, type
 * flags, data source type and an ordered map of dimension entries keyed by field number. init
 * fills number, name and id from a DynamicObject; the other fields are set by subclasses or
 * callers. Dimension lookups go through the map, by key or by id. getOlapConnection joins the
 * model cache's data source with the cube to reach the OLAP store.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.util.OlapManagerHelper;

public abstract class AbstractBizModelBean <T extends ModelCache, P extends IBaseBizModelDim> extends BaseBean{

    protected T modelCache;

    /**
     * 根业务模型id
     */
    private Long bizModelDomainId;

    private String cube;

    /***
     * key:字段编码
     * value:dimension
     * 不要使用numberDimensionId作为其余索引,属性字段没有的
     */
    private Map<String, P> bizModelDimMap = new LinkedHashMap<>(16);

    /**
     * With these defaults a new bean is a non-extended multidimensional model on the MDD data
     * source until the setters change it.
     */
    private BizModelTypeEnum bizModelType= BizModelTypeEnum.MUITL;
    /**
     * 是否是拓展多维
     */
    private boolean isExtMulti=false;
    /**
     * 数据源类型
     */
    private DataSourceTypeEnum dataSourceTypeEnum=DataSourceTypeEnum.MDD;

    public T getModelCache() {
        return modelCache;
    }

    public Set<Long> getDimensions(){

        // Collected into a set, so repeated dimension ids appear once and map order is not kept.
        return this.bizModelDimMap.values().stream().map(IBaseBizModelDim::getDimensionId).collect(Collectors.toSet());
    }

    public Long getBizModelDomainId() {
        return bizModelDomainId;
    }

    protected void setBizModelDomainId(Long bizModelDomainId) {
        this.bizModelDomainId = bizModelDomainId;
    }

    public String getCube() {
        return cube;
    }

    protected void setCube(String cube) {
        this.cube = cube;
    }

    /**
     * Returns the live map, so changes made by the caller alter this bean.
     */
    public Map<String, P> getBizModelDimMap() {
        return bizModelDimMap;
    }

    /**
     * 慎用
     * @param bizModelDimMap
     */
    public void setBizModelDimMap(Map<String, P> bizModelDimMap) {
        // Stores the given map itself, not a copy.
        this.bizModelDimMap = bizModelDimMap;
    }

    public P getBizModelDim(String filedNumber){
        // Looks up by field number, the map key; returns null when absent.
        return this.bizModelDimMap.get(filedNumber);
    }

    /**
     * Matches on getId, not the map key; values are scanned in insertion order, the first match
     * wins, and null comes back when none matches.
     */
    public P getBizModelDim(long filedId){
        // Cached per thread under a key built from this bean and the id.
        return ThreadCache.get("getBizModelDim"+System.identityHashCode(this)+"_"+filedId,()->
           this.bizModelDimMap.values().stream().filter(o->o.getId().equals(filedId)).findFirst().orElse(null));
    }

    public Collection<P> getBizModelDimCollection(){
        return this.bizModelDimMap.values();
    }

    public AbstractBizModelBean init(DynamicObject dy){
        // Reads only number, name and id; cube, dimension map and type flags keep their values,
        // and this is returned for chaining.
        String number = dy.getString("number");
        this.setNumber(number);
        this.setName(dy.getLocaleString("name"));
        this.setId(dy.getLong("id"));
        return this;
    }

    public OlapConnection getOlapConnection(){
        // Needs modelCache to be set; with a null model cache this call fails.
        return OlapManagerHelper.getOlapConnection(this.getModelCache().getModel().getDataSource(), this.getCube());
    }

    /**
     * 是否多维业务模型
     */
    public boolean isMultiModel(){
        return bizModelType.isMuitlModel();
    }

    /**
     * 是否多维业务模型，但不是拓展多维业务模型
     */
    public boolean isMultiAndNotExtModel(){
        return bizModelType.isMuitlModel() && !isExtMulti;
    }

    /**
     * 是否关系业务模型或拓展多维业务模型
     */
    public boolean isRelationModelOrExtMultiModel(){
        // Example: with type MUITL and isExtMulti true, isMultiModel, isExtMultiModel and this
        // method are true while isMultiAndNotExtModel is false; for a relational type isExtMulti
        // changes none of these results.
        return bizModelType.isRelationModel() || (bizModelType.isMuitlModel() && isExtMulti);
    }

    public boolean isExtMultiModel(){
        return bizModelType.isMuitlModel() && isExtMulti;
    }

    public boolean isRelationModel(){
        return bizModelType.isRelationModel();
    }

    public String getBizModelTypeName(){
        return bizModelType.name();
    }

    public MultiLangEnumBridge getBizModelTypeMultiLangEnumBridge(){
        return bizModelType.getName();
    }

    public BizModelTypeEnum getBizModelType() {
        return bizModelType;
    }

    public  void setBizModelType(BizModelTypeEnum bizModelType) {
        this.bizModelType = bizModelType;
    }


    public boolean isExtMulti() {
        return isExtMulti;
    }

    public void setExtMulti(boolean extMulti) {
        isExtMulti = extMulti;
    }

    public DataSourceTypeEnum getDataSourceTypeEnum() {
        return dataSourceTypeEnum;
    }

    public void setDataSourceTypeEnum(DataSourceTypeEnum dataSourceTypeEnum) {
        this.dataSourceTypeEnum = dataSourceTypeEnum;
    }

    public boolean isMddx() {
        // Only the MDDX constant counts, so the default MDD gives false.
        return dataSourceTypeEnum == DataSourceTypeEnum.MDDX;
    }
}
