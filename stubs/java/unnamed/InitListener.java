/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the host app hears while the SDK's infra core initialises.
 */
package unnamed;

public abstract class InitListener {

    public abstract InitResult getInitResult();

    public abstract void onStart();
}
