package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows whether the app is in the foreground: attached to the Application, it counts the
 * started activities; the app is in the foreground while at least one is started.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private static AppStateMonitor instance;

    private boolean attached;
    private int startedActivities;

    public static synchronized AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
        }
        return instance;
    }

    /** Attaching twice counts every activity once. */
    public synchronized void attach(Application application) {
        if (attached) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        attached = true;
    }

    public synchronized boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
