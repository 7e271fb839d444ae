/*
 * Keeps one in-memory key-value cache per application name. The static get creates a cache the
 * first time a name is asked for and gives back that same instance afterwards, for the life of the
 * JVM.
 */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个应用一个内存缓存
 */
public class HRAppCache implements IHRAppCache {

    private static final Map<String, IHRAppCache> APP_CACHES = new ConcurrentHashMap<>();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static IHRAppCache get(String appName) {
        return APP_CACHES.computeIfAbsent(appName, key -> new HRAppCache());
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        // A missing key gives null. type.cast throws ClassCastException when the stored value is
        // not of the asked type.
        return type.cast(values.get(key));
    }

    @Override
    public void put(String key, Object value) {
        // ConcurrentHashMap allows no nulls, so a null key or value throws NullPointerException
        // here.
        values.put(key, value);
    }
}
