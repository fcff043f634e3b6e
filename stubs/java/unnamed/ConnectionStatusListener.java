/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a host activity that hears when the chat connects or
 * disconnects.
 */
package unnamed;

public interface ConnectionStatusListener {

    void onConnectionChanged(boolean isConnected);
}
