package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Resets the app from the login flow: the user's stored account data and third-party sessions are
 * cleared, and the app is started again from its launcher screen in a fresh task.
 */
object AppResetter {

    @JvmStatic
    fun resetApp(activity: Activity) {
        AppHelper.logoutThirdParties()
        AppHelper.clearUserData(true)
        val restart = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        if (restart != null) {
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(restart)
        }
        activity.finish()
    }
}
