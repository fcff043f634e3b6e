/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the answer to the input bar's permission check.
 */
package unnamed;

public interface EnterMessageCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
