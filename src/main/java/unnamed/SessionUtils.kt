package unnamed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veldevia.android.legacy.settings.ApplicationSettings

/**
 * The signed-in session seen from the screens: ending it, starting the app over and closing the
 * dialog on top.
 */
object SessionUtils {

    /**
     * Ends the session when [loggedOut]: the saved account state, user id, phone and registration
     * origin are cleared (country, server and messaging settings stay), so the next start signs in
     * again.
     */
    @JvmStatic
    fun setLoggedOut(loggedOut: Boolean) {
        if (loggedOut) {
            ApplicationSettings.getInstance().resetSettingsState(true)
        }
    }

    /** Starts the app anew from its launcher screen in a fresh task and closes [activity]. */
    @JvmStatic
    fun restartApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
        activity.finish()
    }

    /** Dismisses the most recently added dialog fragment of [fragmentManager], if one is shown. */
    @JvmStatic
    fun dismissTopDialog(fragmentManager: FragmentManager) {
        fragmentManager.fragments.lastOrNull { it is DialogFragment && it.isAdded }
            ?.let { (it as DialogFragment).dismissAllowingStateLoss() }
    }
}
