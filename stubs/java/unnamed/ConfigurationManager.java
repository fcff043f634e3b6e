/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's configuration values by key, kept in memory.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ConfigurationManager {

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();
    private final Map<Configuration.Key, String> values = new HashMap<>();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(Configuration.Key key) {
        return values.containsKey(key);
    }

    public synchronized void put(Configuration.Key key, String value) {
        values.put(key, value);
    }
}
