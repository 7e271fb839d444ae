/*
 * Stand-in for the host platform's database: each entity's stored rows by id, in memory.
 */
package kd.bos.servicehelper;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class DataStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    public static Map<Long, DynamicObject> table(String entityNumber) {
        return TABLES.computeIfAbsent(entityNumber, key -> new TreeMap<>());
    }
}
