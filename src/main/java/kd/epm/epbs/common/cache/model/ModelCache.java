/*
 * Per-model cache base: a subclass's init stores the model bean, and all other lookups key off
 * that model's id. Dimensions and biz models are loaded into the shared temporary cache under keys
 * built from the model id, so they are loaded once per key and shared. The permission set is built
 * lazily on first access. Lookups by id, number or cube throw a localized KDBizException when
 * nothing matches instead of returning null.
 */
package kd.epm.epbs.common.cache.model;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.permset.AuthSetBeanCache;
import kd.epm.epbs.common.cache.permset.AuthSetServiceHelper;
import kd.epm.epbs.common.enums.AppModelEnum;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;
import kd.epm.epbs.common.model.bean.AbstractBizModelBean;
import kd.epm.epbs.common.model.bean.BaseDimensionBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.DimensionFactory;
import kd.epm.epbs.common.model.bean.ModelProxyFactory;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.util.ModelUtil;

public abstract class ModelCache <T extends BaseModelBean, D extends BaseDimensionBean, R extends AbstractBizModelBean> {

    protected static final WatchLogger logger = EpbsLogFactory.getWatchLogInstance(ModelCache.class);

    private T model;
    private AuthSetBeanCache authSet;

    /**
     * Subclasses set the model here; it must run before any lookup, since every cache key and the
     * permission set read model.getId().
     */
    protected void init(DynamicObject dy) {

    }

    protected void setModel(T t) {
        this.model = t;
    }

    public T getModel() {
        return model;
    }

    /**
     * The first call builds the set through the synchronized getOrCreateAuthSet and stores it;
     * later calls return the stored set.
     */
    public AuthSetBeanCache getAuthSet() {
        if (authSet == null) {
            authSet = getOrCreateAuthSet();
        }

        return authSet;
    }

    private synchronized AuthSetBeanCache getOrCreateAuthSet() {
        if (authSet == null) {
            return initAuthSetCache();
        }

        return authSet;
    }

    /**
     * Subclasses override this to use a different permission-set bean or app number, as the EPDM
     * cache does.
     */
    protected AuthSetBeanCache initAuthSetCache() {
        return AuthSetServiceHelper.createAuthSetCache(model.getId(),
                ModelUtil.getAppType(model.getId()).getAppNum(), new AuthSetBeanCache());
    }

    protected Class<? extends EpbsMemberCache> getMemberBeanClass(DimensionBean bean) {
        throw new KDBizException("The base model bean is not supported.!");
    }

    protected ModelProxyFactory getModelProxyFactory() {
        return ModelProxyFactory.getInstance();
    }

    /**
     * For model id 100 the key is "dimCache100"; DimensionFactory.loadAndInit builds the
     * id-to-dimension map only when the temporary cache has no entry under that key.
     */
    protected Map<Long, D> getDimensionMap() {
        return CacheGenFactory.getTemporaryCache().getOrLoad("dimCache" + model.getId(), () -> {
            DimensionFactory<D> diFactory = new DimensionFactory<>();
            return diFactory.loadAndInit(getModel());
        });
    }

    public Collection<D> getDimensionCollection() {
        return getDimensionMap().values();
    }

    public D getDimensionById(Long id) {
        D dim = getDimensionMap().get(id);
        if (dim == null) {
            logger.error("dimension is not exist:"  + id);
            throw new KDBizException(ResManager.loadKDString("维度不存在，可能已经被删除。", "EpbsModelCache_7", "epm-epbs-common"));
        }

        return dim;
    }

    /**
     * Scans the cached dimensions in map order and returns the first whose number equals the
     * argument exactly, so a null number matches nothing and leads to the exception.
     */
    public D getDimension(String number) {
        Optional<D> dim = getDimensionMap().values().stream()
                                          .filter(e -> e.getNumber().equals(number))
                                          .findFirst();
        if (!dim.isPresent()) {
            logger.error("dimension number not exist:"  + number);
            throw new KDBizException(
                String.format(ResManager.loadKDString("维度“%s”不存在，可能已经被删除。", "EpbsModelCache_13", "epm-epbs-common"),
                        number));
        }

        return dim.get();
    }

    /**
     * Keyed "epbs.bizmodel.temp" plus the model id; the data-set factory receives this cache, and
     * its result is cast through a raw Map to the id-to-bean map.
     */
    public Map<Long, R> getBizModelMap() {
        return CacheGenFactory.getTemporaryCache()
                               .getOrLoad("epbs.bizmodel.temp" + model.getId(), () ->
                                       (Map) getModelProxyFactory().getEbDataSetFactory().loadAndInit(this));

    }

    public Collection<R> getBizModelCollection() {
        return getBizModelMap().values();
    }

    /**
     * The error text names the biz-model kind resolved from the model's source app number, not the
     * missing id.
     */
    public R getBizModelById(long id) {
        R bizModel = getBizModelMap().get(id);
        if (bizModel == null) {
            throw new KDBizException(
                String.format(ResManager.loadKDString("“%s”不存在，可能已经被删除。", "EpbsModelCache_10", "epm-epbs-common"),
                    AppModelEnum.getBizModelDesc(model.getSrcAppNum())));
        }

        return bizModel;
    }

    /**
     * First biz model whose cube equals the argument; beans are compared with getCube().equals, so
     * each bean needs a non-null cube.
     */
    public R getBizModelByCube(String cube) {
        Optional<R> first = getBizModelMap().values().stream().filter(e -> e.getCube().equals(cube)).findFirst();
        if (!first.isPresent()) {
            throw new KDBizException(
                    String.format(ResManager.loadKDString("cube为“%s”的数据集不存在，可能已经被删除。", "ModelCache_29", "epm-epbs-common"),
                            cube));
        }

        return first.get();
    }

}
