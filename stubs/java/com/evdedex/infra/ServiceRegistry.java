/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the registry of the SDK's own services, shut down with the
 * infra core. (The copy named it after the app's unnamed.ServiceRegistry, a different class.)
 */
package com.evdedex.infra;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistry {

    /** A service that stops when the SDK shuts down. */
    public interface Service {
        void shutdown();
    }

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final List<Service> services = new ArrayList<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Service service) {
        services.add(service);
    }

    /** Shuts every registered service down and forgets them. */
    public synchronized void shutdown() {
        for (Service service : services) {
            service.shutdown();
        }
        services.clear();
    }
}
