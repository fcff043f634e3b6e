package unnamed

import android.app.Activity

/**
 * Refreshes the app session after a failed start (the splash's error popups): the screen in the
 * foreground is created again, so its start runs once more.
 */
object SessionRefresher {

    @JvmStatic
    fun refresh() {
        val activity: Activity? = ActivityTracker.getInstance().getLatestActivity()
        Logger.log("SessionRefresher refresh ${activity?.javaClass?.simpleName}")
        activity?.takeIf { !it.isFinishing }?.recreate()
    }
}
