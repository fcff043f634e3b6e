package unnamed

import android.app.Activity

/**
 * Leaves the login flow of a user who is already signed in: the login screen finishes with
 * RESULT_OK for the screen that opened it; when nothing opened it (the login screen is the root of
 * its task) the app's launcher screen is started instead, so the user lands on the home screen.
 */
object LoginExitHandler {

    @JvmStatic
    fun exit(activity: Activity) {
        if (activity.isTaskRoot) {
            activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                ?.let { activity.startActivity(it) }
        }
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
