/*
 * Stores last-update times in two places: the shared app cache named "_epbsCT.", under each key
 * plus "#time#", and a caller-supplied local memory cache, where one HashMap stored under "#time#"
 * maps keys to milliseconds. Missing entries read as 0.
 */
package kd.epm.epbs.common.util;

import java.util.HashMap;

import kd.bos.cache.LocalMemoryCache;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

/**
 * @Description: 缓存更新工具类
 */
public class SyncCacheUtil {

  /**
   * APP缓存时间标识
   */
  public static final String APP_TIME_NAME = "_epbsCT.";
  /**
   * 存入缓存的时间key名称
   */
  public static final String TIMEKEY = "#time#";

  private static IAppCache getAppTimeCache() {
    return AppCache.get(APP_TIME_NAME);
  }

  public static long getTimeFromAppCache(String key) {
    String timekey = key + TIMEKEY;
    // The stored time is read back as text and parsed; an absent or empty value gives 0.
    String time = getAppTimeCache().get(timekey, String.class);
    if (kd.bos.util.StringUtils.isNotEmpty(time)) {
      return Long.parseLong(time);
    } else {
      return 0L;
    }
  }

  public static void updateAppCacheTime(String key) {
    String timekey = key + TIMEKEY;
    getAppTimeCache().put(timekey, System.currentTimeMillis());
  }


  /**
   * Both local methods lock on the class because the shared time map is a plain HashMap changed in
   * place.
   */
  public static synchronized long getTimeFromLocalCache(LocalMemoryCache cache, String key) {
    if (!cache.contains(TIMEKEY)) {
      return 0;
    }
    HashMap<String, Long> timemap = (HashMap<String, Long>) cache.get(TIMEKEY);
    return timemap.getOrDefault(key, 0L);
  }


  public static synchronized void updateLocalCacheTime(LocalMemoryCache cache, String key) {
    Object value = cache.get(TIMEKEY);
    if (value == null) {
      // The map is created on first update and stays in the cache, so later updates mutate it
      // directly.
      value = new HashMap<>();
      cache.put(TIMEKEY, value);
    }
    ((HashMap<String, Long>) value).put(key, System.currentTimeMillis());
  }

  /**
   * 以当前时间更新缓存并返回该时间
   * @param key
   * @return
   */
  public static long getOrCreateAppCacheTime(String key) {
    // Always overwrites any stored time with the current time, even when one already exists.
    String timekey = key + TIMEKEY;
    long time = System.currentTimeMillis();
    getAppTimeCache().put(timekey, time);
    return time;
  }
}
