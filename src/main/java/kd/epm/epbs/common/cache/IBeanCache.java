package kd.epm.epbs.common.cache;

/**
 * 可重建的 Bean 缓存：isChanged 判断数据是否变化，reset 重新加载
 */
public interface IBeanCache {

    boolean isChanged();

    void reset();
}
