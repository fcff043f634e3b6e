/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the host app does while the SDK shuts down (answering the
 * callback).
 */
package unnamed;

public abstract class ShutDownListener {

    public abstract void onShutDown(ShutDownCallback callback);
}
