package unnamed

import android.app.Activity
import android.content.Intent
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.gett.GettActivity
import java.lang.ref.WeakReference

/**
 * Where the start screen hands the user on (SplashActivity): it attaches itself while it decides,
 * tells whether a ride is going on, and opens the home screen with the ride to show.
 */
class NavigationHub private constructor() {

    private var attached: WeakReference<Activity>? = null

    /** The ride going on now (the one the app holds), or null. */
    val activeRide: Ride?
        get() = AppHolder.getInstance().getCurrentRide()?.takeIf { it.isInProgress() }

    /** How many rides are going on now (the app holds one at a time). */
    val activeCount: Int
        get() = if (activeRide != null) 1 else 0

    /** The screen that is handing the user on now, while it is alive. */
    val attachedActivity: Activity?
        get() = attached?.get()?.takeIf { !it.isFinishing }

    fun attach(activity: Activity) {
        attached = WeakReference(activity)
    }

    /**
     * Opens the home screen from [activity] (with the kept launch intent's link and extras); with a [ride] its order id goes along (PARAM_ORDER_ID)
     * so the home screen shows that ride. [newTask] starts it in a new task.
     */
    fun openRide(activity: Activity, ride: Ride?, newTask: Boolean) {
        val intent = Intent(activity, GettActivity::class.java)
        // The launch intent's deep link and extras (IntentDispatcher) go along to the home screen.
        IntentDispatcher.take()?.let { launch ->
            intent.data = launch.data
            launch.extras?.let { intent.putExtras(it) }
        }
        if (ride != null) {
            intent.putExtra("PARAM_ORDER_ID", ride.id)
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        activity.startActivity(intent)
    }

    companion object {
        private val instance = NavigationHub()

        @JvmStatic
        fun get(): NavigationHub = instance

        @JvmStatic
        fun getInstance(): NavigationHub = instance
    }
}
