package unnamed;

import android.os.SystemClock;

/**
 * Marks the point in application start-up after which the app's own services are set up.
 */
public class StartupHelper {

    private static long startedAt;

    public static void init() {
        startedAt = SystemClock.elapsedRealtime();
        Logger.debug("StartupHelper", "startup at " + startedAt);
    }
}
