package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Follows the legacy screens through their lifecycle: which one is in front, and how many are
 * started (the app is in the foreground while at least one is). onActivityCreated tells a screen
 * whether to build its content: a screen that is already finishing is declined.
 */
public class ActivityLifecycleHandler {

    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private int startedCount;

    /**
     * @return true when the activity should go on and build its content
     */
    public synchronized boolean onActivityCreated(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    public synchronized void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
        }
    }

    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
