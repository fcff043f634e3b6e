package unnamed;

/**
 * Application-wide configuration switch, turned on when the application starts.
 */
public class AppConfig {

    private static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
