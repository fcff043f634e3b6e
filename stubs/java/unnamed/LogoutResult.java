/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the outcome of the SDK's logout; nothing in this tree reads one.
 */
package unnamed;

public class LogoutResult {
}
