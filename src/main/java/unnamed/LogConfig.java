package unnamed;

/**
 * Logging configuration of the build: release builds log no request and response bodies.
 */
public class LogConfig {

    private static volatile boolean releaseMode = true;

    public static void setReleaseMode(boolean release) {
        releaseMode = release;
    }

    public static boolean isReleaseMode() {
        return releaseMode;
    }
}
