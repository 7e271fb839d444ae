/*
 * Stand-in for the host platform: deletes the stored rows that pass every filter.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class DeleteServiceHelper {

    public static int delete(String entityNumber, QFilter[] filters) {
        Map<Long, DynamicObject> table = DataStore.table(entityNumber);
        int size = table.size();
        table.values().removeIf(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
        return size - table.size();
    }
}
