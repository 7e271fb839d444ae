/*
 * Stand-in for the host platform: a row of a named entity type, its values kept by field key.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObject {

    private final IDataEntityType dataEntityType;

    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(IDataEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    /**
     * A dotted key such as "activityins.id" reads a field of the referenced row.
     */
    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return values.get(key);
        }
        Object reference = values.get(key.substring(0, dot));
        return reference instanceof DynamicObject ? ((DynamicObject) reference).get(key.substring(dot + 1)) : null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(dataEntityType);
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return dataEntityType.getName() + values;
    }
}
