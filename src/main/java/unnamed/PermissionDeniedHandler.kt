package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * What a screen does when the user has denied a permission for good (no rationale is due any
 * more, so the system no longer asks): it opens this app's page in the system settings, where the
 * permission can still be granted.
 */
object PermissionDeniedHandler {

    fun handle(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.warn(e, "no settings screen for the app's permissions")
        }
    }
}
