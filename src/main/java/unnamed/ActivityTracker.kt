/*
 * Tracks the app's activities through the lifecycle callbacks: a list of live activities in
 * creation order, the current one, and the latest resumed one. When an activity is created, an
 * existing GettActivity with the same class name is finished first, unless
 * isNotTheRootAndLaunchedFromLauncher holds for the new activity. The current activity is set on
 * create, start and resume, and cleared on pause. The latest activity changes only on resume. Both
 * are cleared once the last listed activity is destroyed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.veldevia.android.redesign.extentions.isNotTheRootAndLaunchedFromLauncher
import com.veldevia.android.redesign.ui.gett.GettActivity

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    private var currentActivity: Activity? = null
    private var latestActivity: Activity? = null

    private val activities = ArrayList<Activity>()

    val currentActivityFlag: Activity?
        get() = currentActivity

    /**
     * Class names are compared ignoring case, and only listed GettActivity instances can match.
     */
    fun getDuplicateActivity(activity: Activity): Activity? {
        return activities
            .firstOrNull { it.localClassName.equals(activity.localClassName, ignoreCase = true) && (it is GettActivity) }
    }

    fun getLatestActivity() = latestActivity

    /**
     * Puts [activity] on the list if the lifecycle callbacks have not done so yet (the app
     * registers this tracker with registerActivityLifecycleCallbacks), and makes it the current
     * one. An activity already listed is not added twice.
     */
    fun register(activity: Activity) {
        if (activity !in activities) {
            activities.add(activity)
        }
        currentActivity = activity
    }

    fun track(activity: Activity) = register(activity)

    fun getPreviousActivity(): Activity? {
        // Returns the second-to-last listed activity: for [A, B, C] it gives B, and with fewer
        // than two it gives null.
        return if (activities.size < 2) null else activities[activities.size - 2]
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.log("onActivityResumed currentList: $activities")

        latestActivity = activity
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.log("onActivityStarted currentList: $activities")

        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log("onActivityPaused currentList: $activities")

        // Only the current activity is cleared, so getLatestActivity still returns the paused
        // activity until another one resumes.
        currentActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        // Does Nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)

        // Both references are dropped only when no tracked activity remains, so destroying one of
        // several keeps them.
        if (activities.isEmpty()) {
            Logger.log("clearing latestActivity and currentActivity")
            latestActivity = null
            currentActivity = null
        }
        Logger.log("onActivityDestroyed currentList: $activities")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Does Nothing
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log("onActivityCreated currentList: $activities")

        if (activity.isNotTheRootAndLaunchedFromLauncher) {
            Logger.log("onActivityCreated isNotTheRootAndLaunchedFromLauncher")
        } else {
            // The duplicate check runs before the new activity is added, so it can't match the
            // activity being created.
            getDuplicateActivity(activity)?.also { duplicate ->
                Logger.log("onActivityCreated finishing duplicate: $duplicate")
                duplicate.finish()
            }
        }

        currentActivity = activity
        // Unlike register, this adds the activity without checking whether it is already listed.
        activities.add(activity)
    }

    companion object {
        /** The app's tracker: the single instance the DI module creates. */
        @JvmStatic
        fun getInstance(): ActivityTracker = ServiceLocator.get(ActivityTracker::class.java)

        fun register(activity: Activity) = getInstance().register(activity)
    }
}
