package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the outside tracking service. It starts only with a configuration that names an
 * account key and logs instead of sending.
 */
public class Tracker {

    private static Tracker instance;

    private TrackerConfig config;
    private boolean started;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public synchronized void setConfig(TrackerConfig config) {
        this.config = config;
    }

    public synchronized void init(Context context) {
        if (config == null || TextUtils.isEmpty(config.getKey())) {
            Logger.info("Tracker", "no tracker key, tracking stays off");
            return;
        }
        started = true;
        Logger.info("Tracker", "tracking started for " + context.getPackageName());
    }
}
