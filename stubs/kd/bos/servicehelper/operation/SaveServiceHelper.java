/*
 * Stand-in for the host platform: stores copies of rows; a row without an id gets a new one.
 */
package kd.bos.servicehelper.operation;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    public static Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.getLong("id") == 0L) {
                row.set("id", NEXT_ID.incrementAndGet());
            }
            DataStore.table(row.getDataEntityType().getName()).put(row.getLong("id"), row.copy());
        }
        return rows;
    }
}
