// Stand-in for the platform's app cache (shared by every node of one app on the platform).
package kd.bos.entity.cache;

public interface IAppCache {

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
