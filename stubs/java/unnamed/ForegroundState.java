/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): whether the chat screen is active and in the foreground, and whether
 * the host asked to hide it.
 */
package unnamed;

public final class ForegroundState {

    private static volatile boolean inBackground = true;
    private static volatile boolean fragmentActive;
    private static volatile boolean hideRequested;

    private ForegroundState() {
    }

    public static void setInBackground(boolean inBackground) {
        ForegroundState.inBackground = inBackground;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void setFragmentActive(boolean fragmentActive) {
        ForegroundState.fragmentActive = fragmentActive;
    }

    public static boolean isFragmentActive() {
        return fragmentActive;
    }

    public static void setHideRequested(boolean hideRequested) {
        ForegroundState.hideRequested = hideRequested;
    }

    public static boolean isHideRequested() {
        return hideRequested;
    }
}
