/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the answer of a logout step.
 */
package unnamed;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(Exception e);
}
