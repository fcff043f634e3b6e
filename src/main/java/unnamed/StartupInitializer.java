package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Prepares the process with the application context, first thing in Application.onCreate after
 * crash reporting: what asks for the process context afterwards finds it here.
 */
public class StartupInitializer {

    private static Context appContext;

    public static synchronized void initialize(Application application) {
        if (appContext != null) {
            return;
        }
        appContext = application.getApplicationContext();
        Logger.info("StartupInitializer", "process context ready");
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }
}
