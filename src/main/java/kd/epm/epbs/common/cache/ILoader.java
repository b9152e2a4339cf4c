package kd.epm.epbs.common.cache;

/**
 * 缓存未命中时的加载器
 */
@FunctionalInterface
public interface ILoader<T> {

    T load();
}
