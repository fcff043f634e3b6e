/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the network interceptors a host app may give the SDK's infra core.
 * The stand-in makes no requests, so there is nothing to intercept.
 */
package unnamed;

public class Interceptors {

    private boolean started;

    public void start() {
        started = true;
    }
}
