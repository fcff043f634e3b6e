/*
 * Stand-in for the initialisation callback of the EvdeDex in-app chat SDK (not served by any
 * registry). Only the called members.
 */
package unnamed;

public interface EvdeDexCallback {

    void onInitialized();

    void onError(Exception e);
}
