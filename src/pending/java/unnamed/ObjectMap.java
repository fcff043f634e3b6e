/*
 * A DataValue whose content is DataValue keys and values, readable as a set of entries or as a
 * Map.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public interface ObjectMap extends DataValue {
    Set<Map.Entry<DataValue, DataValue>> entrySet();

    Map<DataValue, DataValue> toMap();
}
