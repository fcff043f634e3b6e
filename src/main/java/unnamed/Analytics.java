package unnamed;

import android.content.Context;

/**
 * Stand-in for the outside analytics service: it is set up once and logs that it was.
 */
public class Analytics {

    private static Analytics instance;

    private Context context;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            Logger.info("Analytics", "analytics started for " + this.context.getPackageName());
        }
    }
}
