package unnamed;

import android.content.Context;

/**
 * Prepares the process with the application context before content providers and
 * Application.onCreate run.
 */
public class ContextInitializer {

    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context;
        Logger.info("ContextInitializer", "process context ready");
    }
}
