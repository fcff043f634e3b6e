package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's registry of shared services, one instance per type: GettApplication registers
 * them at start, and screens look them up by type.
 */
public class ServiceRegistry {

    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Registers the service under its type, replacing any earlier one.
     */
    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * The service registered under this type, or null when none is.
     */
    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
