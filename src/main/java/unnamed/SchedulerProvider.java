package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the application's service modules, one instance per type.
 */
public class SchedulerProvider {

    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Registers the service under its type, replacing any earlier one.
     */
    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }
}
