/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what the SDK cleans up after a logout. The stand-in keeps no logged-in
 * state outside the preferences, which the infra core clears itself.
 */
package unnamed;

public final class LogoutCleaner {

    private LogoutCleaner() {
    }

    public static void cleanUp() {
    }
}
