/*
 * Contract for an application-level store whose values are read back cast to a given class.
 */
package kd.hr.hbp.common.cache;

/**
 * 应用级缓存
 */
public interface IHRAppCache {

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
