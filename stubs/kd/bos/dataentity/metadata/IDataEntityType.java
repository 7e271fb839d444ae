/*
 * Stand-in for the host platform: an entity type, its name and its field keys.
 */
package kd.bos.dataentity.metadata;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public interface IDataEntityType {

    String getName();

    Set<String> getFieldKeys();

    static IDataEntityType of(String name, String... fieldKeys) {
        Set<String> keys = new LinkedHashSet<>(Arrays.asList(fieldKeys));
        return new IDataEntityType() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public Set<String> getFieldKeys() {
                return keys;
            }
        };
    }
}
