/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the answer of a shut-down step.
 */
package unnamed;

public interface ShutDownCallback {

    void onSuccess();
}
