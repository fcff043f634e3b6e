/*
 * Tracks the app's activities once it is registered as the Application's lifecycle callbacks. The
 * shared instance keeps a weak reference to the current activity, a count of started activities
 * and a resumed flag. The callbacks and the mark methods update all three. Registration happens at
 * most once, through register or init, whichever first supplies an Application.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: which one is current, how many are started (the app is in the
 * foreground while any is) and when the start screen began loading.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance, so every caller shares this one tracker.
     */
    private static ActivityLifecycleManager instance;

    private Application application;
    /**
     * Weak, so tracking an activity never keeps it alive; get() returns null once the activity is
     * collected or the reference is cleared.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedCount;
    private boolean resumed;
    /**
     * Taken from SystemClock.elapsedRealtime, so it keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    private long loadingStartedAt;

    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    /**
     * Starts following the activities of the given activity's application; repeated calls are
     * harmless.
     */
    public void register(Activity activity) {
        listenTo(activity.getApplication());
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Starts following the activities of the application behind the context.
     */
    public void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof Application) {
            listenTo((Application) applicationContext);
        }
    }

    private synchronized void listenTo(Application app) {
        // Only the first non-null application is kept and registered, so repeated register or init
        // calls never add a second callback.
        if (app != null && application == null) {
            application = app;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Notes that the start screen began loading now.
     */
    public void markLoadingStarted(Activity activity) {
        loadingStartedAt = SystemClock.elapsedRealtime();
        currentActivity = new WeakReference<>(activity);
        Logger.debug("GT/ActivityLifecycleManager", "loading started in " + activity.getClass().getSimpleName());
    }

    public void markResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        resumed = true;
    }

    public void markPaused(Activity activity) {
        // Only the current activity clears the flag; a pause from any other activity leaves
        // resumed as the latest resume set it.
        if (currentActivity.get() == activity) {
            resumed = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        markResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        markPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count stops at zero. An activity started before registration still reports its stop,
        // which would otherwise push the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
