package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Calls a number from a screen: opens the dialer with [phone] filled in (the user places the call),
 * as the old utils/DeviceUtils.phoneDial does. A device without a dialer ignores the request.
 */
object CallHelper {

    fun call(activity: Activity, phone: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        } catch (e: ActivityNotFoundException) {
            Logger.warn(e, "no dialer for the driver call")
        }
    }
}
