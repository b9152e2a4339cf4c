/*
 * Hands out the factories that load business models, domains, dimensions, data sets, views and
 * enums. It is reached through one lazily created shared instance. Each public getter delegates to
 * a protected create hook. The protected constructor and hooks leave room for subclasses to supply
 * other factory types.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Map;

import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * description: this is model proxy factory
 */
public class ModelProxyFactory {

	/**
	 * volatile pairs with the double-checked lock in getInstance, so that another thread never
	 * reads a reference to an instance that is only partly built.
	 */
	private volatile static ModelProxyFactory instance = null;

	protected ModelProxyFactory() {
	}

	public static ModelProxyFactory getInstance() {
		// The first check avoids locking once the instance exists. The second check, done under
		// the class lock, stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (ModelProxyFactory.class) {
				if (instance == null) {
					instance = new ModelProxyFactory();
				}
			}
		}
		return instance;
	}

	protected IBaseFactory<EpbsModelCache, Map<Long, BizModelBean>> createBizModelFactory() {
		return new BizModelFactory();
	}

	protected IBaseFactory<EpbsModelCache, Map<Long, BizModelDomainBean>> createBizModelDomainFactory() {
		return new BizModelDomainFactory();
	}

	protected IBaseFactory<BaseModelBean, Map<Long, DimensionBean>> createDimensionFactory() {
		return new DimensionFactory<>();
	}

	protected IBaseFactory<ModelCache, Map<Long, AbstractBizModelBean>> createEbDataSetFactory() {
		return new EbDataSetFactory();
	}

	protected IBaseFactory<EpbsModelCache, Map<Long, ViewBean>> createViewFactory() {
		return new ViewFactory();
	}

	protected IBaseFactory<EnumFactory.EnumFactoryParam, EnumBean> createEnumFactory() {
		return new EnumFactory();
	}

	/**
	 * Nothing is cached, so every getter call returns a new factory built by its create hook.
	 */
	public IBaseFactory<EpbsModelCache, Map<Long, BizModelBean>> getBizModelFactory() {
		return createBizModelFactory();
	}

	public IBaseFactory<EpbsModelCache, Map<Long, BizModelDomainBean>> getBizModelDomainFactory() {
		return createBizModelDomainFactory();
	}

	public IBaseFactory<BaseModelBean, Map<Long, DimensionBean>> getDimensionFactory() {
		return createDimensionFactory();
	}

	public IBaseFactory<ModelCache, Map<Long, AbstractBizModelBean>> getEbDataSetFactory() {
		return createEbDataSetFactory();
	}

	public IBaseFactory<EpbsModelCache, Map<Long, ViewBean>> getViewFactory() {
		return createViewFactory();
	}

	public IBaseFactory<EnumFactory.EnumFactoryParam, EnumBean> getEnumFactory() {
		return createEnumFactory();
	}
}
