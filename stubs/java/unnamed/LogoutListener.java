/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the host app does while the SDK logs out: start, log out
 * (answering the callback), shut down (answering the callback), stop.
 */
package unnamed;

public abstract class LogoutListener {

    public abstract LogoutResult getLogoutResult();

    public abstract void onLogout(LogoutCallback callback);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onShutDown(ShutDownCallback callback);
}
