/*
 * Stand-in for the host platform: a condition on a field, "=" or "in", tested on stored rows.
 */
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String field;

    private final String compare;

    private final Object value;

    public QFilter(String field, String compare, Object value) {
        this.field = field;
        this.compare = compare;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        Object actual = normalize(row.get(field));
        if ("in".equals(compare)) {
            return ((Collection<?>) value).stream().anyMatch(item -> Objects.equals(normalize(item), actual));
        }
        // Any compare but "in" acts as "=" in this stub, while the platform's QFilter also handles
        // ">" and "like".
        return Objects.equals(normalize(value), actual);
    }

    private static Object normalize(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : value;
    }
}
