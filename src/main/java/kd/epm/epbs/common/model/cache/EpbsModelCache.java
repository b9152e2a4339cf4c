/*
 * Serves one model's metadata from lazily built in-memory maps: the model bean itself, business
 * models, business model domains, dimensions and views, with secondary indexes by number, cube,
 * dimension and short dimension number. Each index is built on its first call from a base map, and
 * later calls return the stored field. Lookups by id or number throw KDBizException when nothing
 * matches, and the optional-feature helpers turn that exception into null. On top of these maps
 * sit helpers for default views, route and "From" companion dimensions and views, year and period
 * offsets through MemberOffsetHelper, and currency members cached per thread.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.AppDBRouteEnum;
import kd.epm.epbs.common.enums.DefaultDimensionEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.AbstractBizModelBean;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ModelBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.util.Pair;

/**
 * Binds the generic ModelCache to the ModelBean, DimensionBean and BizModelBean types and adds
 * lookups for views, domains and member offsets.
 */
public class EpbsModelCache extends ModelCache<ModelBean, DimensionBean, BizModelBean> {

    /**
     * Base maps keyed by id; a null field means the map has not been loaded yet. volatile lets a
     * map written inside a synchronized block be seen by threads that read it without locking.
     */
    private volatile Map<Long, BizModelDomainBean> bizModelDomainMap;
    private volatile Map<Long, BizModelBean> bizModelMap;
    private volatile Map<Long, DimensionBean> dimensionMap;
    private volatile Map<Long, ViewBean> viewMap;

    /**
     * Indexes derived from the base maps above, keyed by number, by dimension id then view number,
     * or by short dimension number.
     */
    private volatile Map<String, BizModelBean> numberBizModelMap;
    private volatile Map<String, DimensionBean> numberDimensionMap;
    private volatile Map<Long, Map<String, ViewBean>> dimViewMap;
    private volatile Map<String, String> shortDimNum2DimNum;

    /**
     * Business models keyed by cube; built from getBizModelCollection on first use.
     */
    private volatile Map<String, BizModelBean> cubeBizModelMap;

    @Override
    protected void init(DynamicObject dy) {
        // The model bean is set before the inherited init runs, so anything that init reads
        // through getModel() sees the filled bean.
        initModel(dy);
        super.init(dy);
    }

    private Map<Long, BizModelDomainBean> getBizModelDomainMap() {
        if (bizModelDomainMap == null) {
            synchronized (this) {
                // The factory receives this cache rather than the model bean, unlike the dimension
                // factory in getDimensionMap.
                bizModelDomainMap = getModelProxyFactory().getBizModelDomainFactory().loadAndInit(this);
            }
        }
        return bizModelDomainMap;
    }

    public Collection<BizModelDomainBean> getBizModelDomainCollection() {
        return getBizModelDomainMap().values();
    }

    /**
     * 获取业务模型缓存
     * Map<Long,BizModelBean>
     *
     * @return map collection
     */
    @Override
    @Deprecated
    public Map<Long, BizModelBean> getBizModelMap() {
        if (bizModelMap == null) {
            synchronized (this) {
                bizModelMap = getModelProxyFactory().getBizModelFactory().loadAndInit(this);
            }
        }
        return bizModelMap;
    }

    private Map<String, BizModelBean> getCubeBizModelMap() {
        if (cubeBizModelMap == null) {
            synchronized (this) {
                // If two business models share a cube, the merge function keeps the first one met
                // in the collection.
                cubeBizModelMap = getBizModelCollection().stream()
                        .collect(Collectors.toMap(AbstractBizModelBean::getCube, o -> o, (o1, o2) -> o1));
            }
        }
        return cubeBizModelMap;
    }


    @Override
    public BizModelBean getBizModelByCube(String cube) {
        BizModelBean bizModel = getCubeBizModelMap().get(cube);
        if (bizModel == null) {
            // The cube value is put into the message, so the caller sees which cube failed to
            // resolve.
            throw new KDBizException(String.format(ResManager.loadKDString("cube为“%s”的模型不存在，可能已经被删除。", "EpbsModelCache_26", "epm-epbs-common"), cube));
        }
        return bizModel;
    }

    /**
     * 获取维度缓存
     * Map<Long,DimensionBean>
     *
     * @return map collection
     */
    @Override
    @Deprecated
    public Map<Long, DimensionBean> getDimensionMap() {
        if (dimensionMap == null) {
            synchronized (this) {
                // Dimensions load from the model bean alone, so setModel must already have run, as
                // init guarantees.
                dimensionMap = getModelProxyFactory().getDimensionFactory().loadAndInit(this.getModel());
            }
        }
        return dimensionMap;
    }

    private Map<Long, ViewBean> getViewMap() {
        if (viewMap == null) {
            synchronized (this) {
                viewMap = getModelProxyFactory().getViewFactory().loadAndInit(this);
            }
        }
        return viewMap;
    }

    public Collection<ViewBean> getViewCollection() {
        return getViewMap().values();
    }

    private Map<String, BizModelBean> getNumberBizModelMap() {
        if (numberBizModelMap == null) {
            synchronized (this) {
                Map<Long, BizModelBean> bizModelMap = getBizModelMap();
                // The map is sized and filled from the id map in its iteration order. If two
                // models share a number, put keeps the one met last.
                Map<String, BizModelBean> _numberBizModelMap = new LinkedHashMap<>(bizModelMap.size());
                for (BizModelBean bean : bizModelMap.values()) {
                    _numberBizModelMap.put(bean.getNumber(), bean);
                }
                // Wrapped read-only because the same map is handed to every caller.
                numberBizModelMap = Collections.unmodifiableMap(_numberBizModelMap);
            }
        }
        return numberBizModelMap;
    }

    private Map<String, DimensionBean> getNumberDimensionMap() {
        if (numberDimensionMap == null) {
            synchronized (this) {
                Map<Long, DimensionBean> dimensionMap = getDimensionMap();
                // If two dimensions share a number, the one met last wins; getDimension then
                // resolves numbers through this map.
                Map<String, DimensionBean> _numberDimensionMap = new LinkedHashMap<>(dimensionMap.size());
                for (DimensionBean bean : dimensionMap.values()) {
                    _numberDimensionMap.put(bean.getNumber(), bean);
                }
                numberDimensionMap = Collections.unmodifiableMap(_numberDimensionMap);
            }
        }
        return numberDimensionMap;
    }

    @Deprecated
    public Map<Long, Map<String, ViewBean>> getDimViewMap() {
        if (dimViewMap == null) {
            synchronized (this) {
                // The null test is repeated inside the lock so that a thread that waited on the
                // lock does not rebuild the map another thread just built.
                if (dimViewMap == null) {
                    Map<Long, Map<String, ViewBean>> _dimViewMap = new LinkedHashMap<>(this.getDimensionMap().size());
                    for (ViewBean bean : getViewCollection()) {
                        // Groups views by their dimension id, creating a per-dimension map on
                        // first sight; within one dimension a repeated view number keeps the one
                        // met last.
                        Map<String, ViewBean> numberViewMap = _dimViewMap.computeIfAbsent(bean.getDimensionId(), k-> new LinkedHashMap<>(16));
						numberViewMap.put(bean.getNumber(), bean);
                    }
                    dimViewMap = Collections.unmodifiableMap(_dimViewMap);
                }
            }
        }
        return dimViewMap;
    }

    public Map<String, ViewBean> getViewMapByDim(long dimensionId) {
        // Returns null for a dimension with no views; getViewCollectionByDim is the null-free
        // variant.
        return getDimViewMap().get(dimensionId);
    }

    public Collection<ViewBean> getViewCollectionByDim(long dimensionId) {
        Map<String, ViewBean> viewMapByDim = getViewMapByDim(dimensionId);
        if (viewMapByDim != null) {
            return viewMapByDim.values();
        }
        // A fresh empty list instead of null, so callers can iterate without checking.
        return new ArrayList<>(10);
    }

    public Map<String, String> getShortDimNum2DimNum() {
        if (shortDimNum2DimNum == null) {
            synchronized (this) {
                // Maps each short number to its full dimension number; a repeated short number
                // keeps the dimension met last. Unlike the other indexes, this map is not wrapped
                // read-only.
                Map<String, String> _shortDimNum2DimNum = new LinkedHashMap<>(getDimensionMap().size());
                for (DimensionBean bean : getDimensionMap().values()) {
                    _shortDimNum2DimNum.put(bean.getShortNumber(), bean.getNumber());
                }
                shortDimNum2DimNum = _shortDimNum2DimNum;
            }
        }
        return shortDimNum2DimNum;
    }

    protected void initModel(DynamicObject dy) {
        // Fills a new ModelBean from the given row and stores it as the model for every later
        // getModel() call.
        ModelBean modelBean = new ModelBean();
        modelBean.fillData(dy);
        setModel(modelBean);
    }

    public BizModelDomainBean getBizModelDomainById(long id) {
        BizModelDomainBean domain = getBizModelDomainMap().get(id);
        if (domain == null) {
            throw new KDBizException(ResManager.loadKDString("业务模型不存在，可能已经被删除。", "EpbsModelCache_9", "epm-epbs-common"));
        }
        return domain;
    }

    @Override
    public BizModelBean getBizModelById(long id) {
        BizModelBean bizModel = getBizModelMap().get(id);
        if (bizModel == null) {
            throw new KDBizException(ResManager.loadKDString("模型不存在，可能已经被删除。", "EpbsModelCache_29", "epm-epbs-common"));
        }
        return bizModel;
    }

    public BizModelBean getBizModelByNum(String number) {
        BizModelBean bizModel = getNumberBizModelMap().get(number);
        if (bizModel == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("模型“%s”不存在，可能已经被删除。", "EpbsModelCache_11", "epm-epbs-common"), number));
        }
        return bizModel;
    }

    public DimensionBean getDimensionByViewId(long viewId) {
        ViewBean viewBean = this.getViewById(viewId);
        // Resolves the view first, so a missing view throws the view message before any dimension
        // lookup runs.
        return this.getDimensionById(viewBean.getDimensionId());
    }

    public ViewBean getViewById(long id) {
        ViewBean view = getViewMap().get(id);
        if (view == null) {
            logger.error("view is not exist:" + id);
            throw new KDBizException(ResManager.loadKDString("视图不存在，可能已经被删除。", "EpbsModelCache_12", "epm-epbs-common"));
        }
        return view;
    }

    public DimTypeBean getDimTypeByDimensionId(long dimensionId) {
        DimensionBean dimension = this.getDimensionById(dimensionId);
        return dimension.getDimType();
    }

    public String getMemberTreeModelByDimensionId(long id) {
        return getDimTypeByDimensionId(id).getMemberTreemodel();
    }

    public String getMemberTreeModelByDimensionNumber(String dimNumber) {
        // getDimension throws for an unknown number before the tree model is read.
        return getDimTypeByDimensionId(this.getDimension(dimNumber).getId()).getMemberTreemodel();
    }

    public String getMetaDataEntity(String entityName) {
        return this.getModel().getMetaDataEntity(entityName);
    }

    public String getMemberPropValueTable(String entityName) {
        // Prefixes the entity's metadata name with "t_"; for example a metadata entity "abc" gives
        // the table name "t_abc".
        return "t_" + getMetaDataEntity(entityName);
    }

    public ViewBean getDefaultView(long dimensionId) {
        // getViewCollectionByDim never returns null, so the null check below always passes and an
        // empty dimension goes straight to the exception.
        Collection<ViewBean> viewCollectionByDim = getViewCollectionByDim(dimensionId);
        if (viewCollectionByDim != null) {
            for (ViewBean view : viewCollectionByDim) {
                // The first view that is both non-group and marked default wins, in the
                // per-dimension map's insertion order.
                if (!view.isGroup() && view.isDefault()) {
                    return view;
                }
            }
            // 无默认视图时取第一个非分组视图
            Optional<ViewBean> first = viewCollectionByDim.stream().filter(o -> !o.isGroup()).findFirst();
            if (first.isPresent()) {
                return first.get();
            }
        }
        throw new KDBizException(ResManager.loadKDString("不存在默认视图。", "EpbsModelCache_1", "epm-epbs-common"));
    }

    public ViewBean getDefaultView(String dimNumber) {
        return getDefaultView(this.getDimension(dimNumber).getId());
    }

    @Override
    public DimensionBean getDimension(String number) {
        DimensionBean dim = this.getNumberDimensionMap().get(number);
        if (dim == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("维度“%s”不存在，可能已经被删除。", "EpbsModelCache_13", "epm-epbs-common"), number));
        }
        return dim;
    }

    public ViewBean getView(long dimId, String viewNumber) {
        return getView(this.getDimensionById(dimId), viewNumber);
    }

    public ViewBean getView(String dimNumber, String viewNumber) {
        return getView(this.getDimension(dimNumber), viewNumber);
    }

    private ViewBean getView(DimensionBean dimension, String viewNumber) {
        ViewBean view = null;
        // Both a missing dimension and a missing view number end in the same exception, which
        // names only the view number.
        if (dimension != null) {
            Map<String, ViewBean> viewMap = getViewMapByDim(dimension.getId());
            if (viewMap != null) {
                view = viewMap.get(viewNumber);
            }
        }
        if (view == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("视图“%s”不存在，可能已经被删除。", "EpbsModelCache_8", "epm-epbs-common"), viewNumber));
        }
        return view;
    }

    public List<DimensionBean> getDimensionsByDimType(DimTypeEnum dimTypeEnum) {
        List<DimensionBean> list = new ArrayList<>(10);
        // Keeps the order of the dimension map. The enum values are compared by identity, so only
        // dimensions of exactly the given type are returned; with none, the list is empty.
        for (Map.Entry<Long, DimensionBean> entry : this.getDimensionMap().entrySet()) {
            DimensionBean dim = entry.getValue();
            DimTypeBean dimType = dim.getDimType();
            if (dimTypeEnum == dimType.getDimTypeEnum()) {
                list.add(dim);
            }
        }
        return list;
    }


    public Set<MemberBean> getBizModelAllDimMembers(long bizModelId, String fieldNumber) {
        BizModelBean bizModel = getBizModelById(bizModelId);
        // In a multi model that is not an extension model, the field may be given as a short
        // dimension number, which is translated to the full number first; unknown keys are used
        // unchanged.
        if (bizModel.isMultiAndNotExtModel() && this.getShortDimNum2DimNum().containsKey(fieldNumber)) {
            fieldNumber = this.getShortDimNum2DimNum().get(fieldNumber);
        }
        IBizModelDim bizModelDim = bizModel.getBizModelDim(fieldNumber);
        // Always a new set: empty when the model has no such dimension, otherwise a copy the
        // caller may change without touching the model.
        Set<MemberBean> allMembers = new HashSet<>(16);
        if (bizModelDim != null) {
            allMembers.addAll(bizModelDim.getMembers());
        }
        return allMembers;
    }

    public DimTypeEnum getDimTypeEnumByDimNumber(String dimNumber) {
        return getDimension(dimNumber).getDimType().getDimTypeEnum();
    }

    /**
     * 得到模型维度的默认成员
     *
     * @param bizModelId 业务模型id
     * @param fieldId    字段id
     * @return 默认成员，模型维度不存在时为null
     */
    public MemberBean getDefaultMember(Long bizModelId, Long fieldId) {
        // An unknown model id throws, while a field that is not a model dimension yields null.
        BizModelBean bizModel = getBizModelById(bizModelId);
        IBizModelDim bizModelDim = bizModel.getBizModelDim(fieldId);
        if (bizModelDim != null) {
            return bizModelDim.getDefaultMember();
        }
        return null;
    }


    public MemberBean getRoot(String dimNumber, long viewId) {
        DimensionBean dimension = getDimension(dimNumber);
        // Reads members from the member cache for this model and dimension. The first member of
        // the view at level 1 is taken as the root, and null is returned when there is none.
        EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(getModel().getId(), dimension.getId());
        Collection<MemberBean> members = epbsMemberCache.getMembers(viewId);
        for (MemberBean member : members) {
            if (member.getLevel() == 1) {
                return member;
            }
        }
        return null;
    }

    public DBRoute getAppDBRoute() {
        // The database route is chosen from the model's source application number.
        return AppDBRouteEnum.getDbRouteByApp(getModel().getSrcAppNum());
    }

    @Override
    protected Class<? extends EpbsMemberCache> getMemberBeanClass(DimensionBean bean) {
        // Every dimension of this model uses EpbsMemberCache as its member cache class.
        return EpbsMemberCache.class;
    }

    protected boolean isIncrementCache(DimensionBean bean) {
        // No dimension is marked for incremental caching here.
        return false;
    }

    public DimensionBean getEntityRouteDimension() {
        try {
            // The route dimension is found by the number equal to the Route enum name; its absence
            // is reported as null, not as an exception.
            return this.getDimension(DimTypeEnum.Route.name());
        } catch (KDBizException e) {
            return null;
        }
    }

    public ViewBean getEntityRouteView(long viewId) {
        // Moves from the view to its group view first, so the route view is looked up by the
        // group's number.
        ViewBean viewGp = this.getViewById(this.getViewById(viewId).getGroupId());
        return getEntityRouteView(viewGp);
    }

    public ViewBean getEntityRouteView(ViewBean viewGp) {
        DimensionBean entityDimension = this.getDimensionById(viewGp.getDimensionId());
        DimensionBean entityRouteDimension = getEntityRouteDimension();
        if (entityRouteDimension != null) {
            try {
                // The route view's number joins the entity dimension number and the group view
                // number; for dimension "E1" and group "G1" it is "E1G1". A missing view gives
                // null.
                return this.getView(entityRouteDimension.getId(), entityDimension.getNumber() + viewGp.getNumber());
            } catch (KDBizException e) {
                return null;
            }
        }
        return null;
    }


    //========================================== from ===========================================

    /**
     * 获取来源独占维
     *
     * @param entityDimensionId 实体维ID
     * @return 来源独占维，不存在时为null
     */
    public DimensionBean getFromEntityDimension(long entityDimensionId) {
        DimensionBean entityDimension = this.getDimensionById(entityDimensionId);
        try {
            // The companion dimension's number is the From enum name followed by the entity
            // dimension number; for an entity dimension "E1" it is "FromE1".
            return this.getDimension(DimTypeEnum.From.name() + entityDimension.getNumber());
        } catch (KDBizException e) {
            return null;
        }
    }

    /**
     * 获取来源独占维依赖的实体维
     *
     * @param fromEntityDimensionId 来源独占维的id
     * @return 实体维，不存在时为null
     */
    public DimensionBean getEntityDimensionByFrom(long fromEntityDimensionId) {
        DimensionBean fromDim = this.getDimensionById(fromEntityDimensionId);
        try {
            // Reverses getFromEntityDimension: the leading "From" is removed through a regex
            // anchored at the start, so "FromE1" becomes "E1". A number that does not start with
            // it is looked up unchanged.
            return this.getDimension(fromDim.getNumber().replaceFirst("^" + DimTypeEnum.From.name(), ""));
        } catch (KDBizException e) {
            return null;
        }
    }

    /**
     * 获取独占维from视图.
     * 可能存在from维度，但是无from视图，则返回null
     *
     * @param viewId 实体视图id
     */
    public ViewBean getFromEntityView(long viewId) {
        // Both getViewById calls throw when the view or its group is missing; only the final view
        // lookup can yield null.
        ViewBean viewGp = this.getViewById(this.getViewById(viewId).getGroupId());
        return getFromEntityView(viewGp);
    }

    /**
     * 实体视图分组  对应的  from视图
     *
     * @param viewGp 实体视图分组
     * @return from视图，不存在时为null
     */
    public ViewBean getFromEntityView(ViewBean viewGp) {
        DimensionBean fromEntityDimension = getFromEntityDimension(viewGp.getDimensionId());
        if (fromEntityDimension != null) {
            try {
                // The From view's number is "From" followed by the group view number, so a group
                // "G1" maps to "FromG1" within the From dimension.
                return this.getView(fromEntityDimension.getId(), DimTypeEnum.From.name() + viewGp.getNumber());
            } catch (KDBizException e) {
                return null;
            }
        }
        return null;
    }

    //========================================== from ===========================================


    /**
     * 判断实体维视图（或其所属视图分组）是否为合并视图
     *
     * @param viewId 视图ID
     * @return 非实体维视图时为false
     */
    public boolean isConsolidationView(long viewId) {
        ViewBean view = this.getViewById(viewId);
        DimensionBean dimensionById = getDimensionById(view.getDimensionId());
        // Only entity dimensions can have consolidation views; every other dimension type answers
        // false without reading any flag.
        if (dimensionById.getDimType().getDimTypeEnum() != DimTypeEnum.Entity) {
            return false;
        }
        if (!view.isGroup()) {
            // The flag is read from the group: a plain view takes it from its parent group, while
            // a group view is read directly.
            view = this.getViewById(view.getGroupId());
        }
        return view.isConsolidation();
    }

    /**
     * 获取偏移后的成员, 支持年偏移
     *
     * @param yearMember   年份
     * @param periodMember 期间
     * @param yearOffset   年偏移，负数为往前，正数为往后
     * @param periodOffset 期间偏移，负数为往前，正数为往后
     * @return 偏移后的年份和期间
     */
    public Pair<MemberBean, MemberBean> getOffsetMember(MemberBean yearMember, MemberBean periodMember, int yearOffset, int periodOffset) {

        // The period is shifted first. Its carry p1, the number of years the shift crossed, is
        // added to yearOffset before the year is moved. For example, if a one-step backward shift
        // from the first period reports a carry of -1, a yearOffset of 0 moves the year back by
        // one.
        Pair<Integer, MemberBean> yearAndNewPeriod = getYearOffsetAndNewPeriod(periodMember, periodOffset);
        return Pair.onePair(getYearOffsetMember(yearMember, yearOffset + yearAndNewPeriod.p1), yearAndNewPeriod.p2);
    }

    /**
     * 获取多次偏移的成员列表。例如：上期间，上上期间
     *
     * @param yearMember   初始的年份成员
     * @param periodMember 初始的期间成员
     * @param yearOffset   年偏移量，负数为往前，正数为往后
     * @param periodOffset 期间偏移量，负数为往前，正数为往后
     * @param recycleTimes 偏移的次数
     * @return 偏移后的成员列表
     */
    public List<Pair<MemberBean, MemberBean>> getOffsetMember(MemberBean yearMember, MemberBean periodMember, int yearOffset, int periodOffset, int recycleTimes, boolean includeCurrentPair) {
        List<Pair<MemberBean, MemberBean>> yearAndPeriods = new ArrayList<>();
        // Produces recycleTimes pairs, and none when recycleTimes is zero or less. With
        // includeCurrentPair, the first pair is the starting one, so only recycleTimes - 1 shifts
        // are applied.
        for (int i = 0; i < recycleTimes; i++) {
            if (includeCurrentPair && i == 0) {
                yearAndPeriods.add(new Pair<>(yearMember, periodMember));
            } else {
                Pair<MemberBean, MemberBean> newYearAndPeriod = null;
                try {
                    // Each step shifts from the previous result, not from the start, so the
                    // offsets add up. Two steps of -1 give the period before and then the one
                    // before that.
                    newYearAndPeriod = getOffsetMember(yearMember, periodMember, yearOffset, periodOffset);
                } catch (Exception e) {
                    // Any failure is rethrown as a business exception naming the year and period
                    // from which the failed shift started.
                    throw new KDBizException(ResManager.loadKDString("找不到“财年[%1$s]|期间[%2$s]”的下一个偏移。", "EpbsModelCache_30", "epm-epbs-common"
                            , yearMember.getNameString(), periodMember.getNameString()));
                }
                yearAndPeriods.add(newYearAndPeriod);
                yearMember = newYearAndPeriod.p1;
                periodMember = newYearAndPeriod.p2;
            }
        }
        return yearAndPeriods;
    }

    public MemberBean getOffsetMember(MemberBean member, int offset) {
        // The year carry from MemberOffsetHelper is discarded and only the shifted member is
        // returned.
        return MemberOffsetHelper.getOffsetMember(member, offset).p2;
    }

    @Deprecated
    public MemberBean getYearOffsetMember(MemberBean yearMember, int yearOffset) {
        return getOffsetMember(yearMember, yearOffset);
    }

    public Pair<Integer, MemberBean> getYearOffsetAndNewPeriod(MemberBean periodMember, int periodOffset) {
        // Returns the pair unchanged: p1 is the count of years crossed and p2 is the shifted
        // period.
        return MemberOffsetHelper.getOffsetMember(periodMember, periodOffset);
    }


    public DimensionBean getCurrencyDimension() {
        try {
            // Prefers the dimension with the default currency number and otherwise falls back to
            // the first currency-type dimension in map order; null when neither exists.
            return getDimension(DefaultDimensionEnum.Currency.getNumber());
        } catch (KDBizException e) {
            List<DimensionBean> dimensions = getDimensionsByDimType(DimTypeEnum.Currency);
            if (!dimensions.isEmpty()) {
                return dimensions.get(0);
            }
        }
        return null;
    }

    public MemberBean getDefCurrencyBean(String currencyNumber) {
        if (currencyNumber == null) {
            // A missing currency number falls back to "CNY". The lookup is cached per thread under
            // a key built from the model id and the number.
            currencyNumber = "CNY";
        }
        // A copy that is never reassigned, so the lambda below may capture it.
        String finalCurrencyNumber = currencyNumber;
        // The supplier runs only when this thread has no entry under the key; it returns null when
        // the model has no currency dimension.
        return ThreadCache.get("getDefCurrencyBean_" + getModel().getId() + "_" + currencyNumber, () -> {
            DimensionBean currencyDimension = getCurrencyDimension();
            if (currencyDimension != null) {
                return EpbsMemberCacheHelper.get(getModel().getId(), currencyDimension.getId())
                        .getMemberOnlyForNotHasViewDim(finalCurrencyNumber);
            }
            return null;
        });
    }


    public MemberBean getDefCurrencyBeanById(Long currencyId) {
        // The id must not be null, since it is unboxed here. An id of 0 means "no currency" and
        // falls back to the default number lookup.
        if (currencyId.longValue() == 0) {
            return getDefCurrencyBean(null);
        }
        return ThreadCache.get("getDefCurrencyBean_" + getModel().getId() + "_" + currencyId, () -> {
            List<DimensionBean> dimensions = getDimensionsByDimType(DimTypeEnum.Currency);
            // Searches every currency-type dimension in map order and returns the first member
            // with this id, or null when none has it.
            for (DimensionBean dimension : dimensions) {
                EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(getModel().getId(), dimension.getId());
                MemberBean member = epbsMemberCache.getMember(currencyId);
                if (member != null) {
                    return member;
                }
            }
            return null;
        });
    }

    /**
     * 获取同一年内从该期间往前到年初的所有期间成员（含自身），按时间倒序排列
     *
     * @param periodMember 期间成员
     * @return 从传入期间开始逐个往前的成员列表，传入null时为空列表
     */
    public List<MemberBean> getYtdOffsetMember(MemberBean periodMember) {
        List<MemberBean> result = new ArrayList<>(16);
        if (periodMember == null) {
            return result;
        }
        result.add(periodMember);
        // The count cap and the visited set both end the walk: the cap limits the number of steps,
        // and the set stops a walk that comes back to a period it has already taken.
        int maxIterations = 366;
        Set<Long> visited = new HashSet<>(16);
        visited.add(periodMember.getId());
        Pair<Integer, MemberBean> yearOffsetAndNewPeriod = getYearOffsetAndNewPeriod(periodMember, -1);
        // The walk continues only while a backward step stays in the same year (carry 0). For
        // example, starting at the third period it collects the second and first periods, then
        // stops when the next step reports a carry.
        while (yearOffsetAndNewPeriod.p1 == 0 && maxIterations-- > 0) {
            MemberBean current = yearOffsetAndNewPeriod.p2;
            if (!visited.add(current.getId())) {
                break;
            }
            result.add(current);
            yearOffsetAndNewPeriod = getYearOffsetAndNewPeriod(current, -1);

        }
        return result;
    }


}
