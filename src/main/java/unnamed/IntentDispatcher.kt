package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Takes the intent a start screen was launched with (SplashActivity: on create and on a new
 * intent): a deep link (its data) or push extras are kept, so that the screen the start opens
 * next (NavigationHub.openRide) gets them.
 */
class IntentDispatcher {

    fun dispatch(activity: Activity, intent: Intent?) {
        Logger.log("IntentDispatcher dispatch ${activity.javaClass.simpleName} ${intent?.data}")
        pending = intent?.takeIf { it.data != null || it.extras != null }?.let { Intent(it) }
    }

    companion object {
        @Volatile
        private var pending: Intent? = null

        /** The kept launch intent, handed out once. */
        @JvmStatic
        fun take(): Intent? = pending.also { pending = null }
    }
}
