package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Process

/**
 * Starts the app again from its launch intent (the internal run-settings screen, after it has
 * written a new server URL): the intent opens as a fresh task, and with [killSelf] this activity's
 * task is finished and the current process ends, so the new start reads only the new settings.
 */
object IntentLauncher {
    fun launch(activity: Activity, intent: Intent, killSelf: Boolean) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        if (killSelf) {
            activity.finishAffinity()
            Process.killProcess(Process.myPid())
        }
    }
}
