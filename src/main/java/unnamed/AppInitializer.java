package unnamed;

import com.veldevia.android.settings.Settings;

/**
 * Sets up, once per process, what needs a signed-in user: crash reports are tagged with the
 * user and the server they use.
 */
public class AppInitializer {

    private static AppInitializer instance;

    private boolean initialized;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        Settings settings = Settings.getInstance();
        CrashReporter.setUserPhone(settings.getUserPhone());
        CrashReporter.setCustomKey("Environment", settings.getApiServerUrl());
        Logger.info("GT/AppInitializer", "initialized for the signed-in user");
    }
}
