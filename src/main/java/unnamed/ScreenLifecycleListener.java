package unnamed;

/**
 * Told when the search screen is resumed and stopped.
 */
public interface ScreenLifecycleListener {

    void onSearchScreenResumed();

    void onSearchScreenStopped();
}
