/*
 * Serves EpbsEnumCache instances from a per-thread cache placed in front of a shared member cache,
 * both keyed by item id. On a shared-cache miss, get looks up the model's source app and reads the
 * cache class configured for that app. It then creates an instance by reflection and calls init.
 * invalidate drops only the shared entry and leaves existing thread entries in place.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Optional;

import kd.bos.cache.ThreadCache;
import kd.epm.epbs.common.cache.EpbsThreadCache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.model.bean.EnumBean;
import kd.epm.epbs.common.model.bean.EnumValueBean;
import kd.epm.epbs.common.util.ReflectUtils;

public class EpbsEnumCacheHelper {

	private static final String EPBS_ENUM_CACHE = "enum.";
	private static final String EPBS_ENUM_THREADCACHE = "epbs_enum_threadcache";
	@SuppressWarnings("unchecked")
	public static <R extends EpbsEnumCache> R getThreadCache(long modelId, long itemId) {
		// The key holds only itemId, so the same item under two model ids shares one entry; on a
		// miss the loader falls through to the shared cache.
		return (R) ThreadCache.get(EPBS_ENUM_THREADCACHE+itemId, () -> get(modelId, itemId));
	}
	
	@SuppressWarnings("unchecked")
	public static <R extends EpbsEnumCache> R get(long modelId, long itemId) {
		return (R) CacheGenFactory.getMemberCache().getOrLoad(EPBS_ENUM_CACHE+itemId, () -> {
			EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
			String srcAppNum= modelCache.getModel().getSrcAppNum();
			String clazz = ConfigurationContext.INSTANCE.loadProp(srcAppNum, AppConfigPropEnum.ENUM_CACHE_CLASS);

			// The configured class must extend EpbsEnumCache, or the cast fails; init is callable
			// here because the helper and the cache share a package.
			R o = (R) ReflectUtils.newInstance(clazz);
			o.init(modelId, itemId);
			return o;
		});
	}

	public static EnumValueBean getEnumBean(long modelId, long itemId, String number){
		// Checks EpbsThreadCache first; on a miss it reads the shared enum cache and returns null
		// if the cache, its bean, the value map or the number is absent.
		return EpbsThreadCache.get(modelId, itemId, number,
				()-> Optional.ofNullable(EpbsEnumCacheHelper.<EpbsEnumCache>get(modelId, itemId))
						.map(EpbsEnumCache::getEnum).map(EnumBean::getEnumValueBeanMap).map(e->e.get(number)).orElse(null)
				);
	}

	public static void invalidate(long itemId) {
		CacheGenFactory.getMemberCache().invalidateByKeys(EPBS_ENUM_CACHE + itemId);
	}
}
