package unnamed

import android.content.Context
import android.os.Build

/** Device facts the rooted-device popup reports. */
object RootDetector {

    /** The device's maker and model, as the popup's analytics name it. */
    @JvmStatic
    fun getDeviceModel(context: Context): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
