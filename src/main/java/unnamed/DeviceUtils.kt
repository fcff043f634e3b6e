package unnamed

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.provider.Settings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.veldevia.android.legacy.GettApplication

/**
 * Facts about the device that the redesign screens lay themselves out by: text direction, screen
 * size class, the device id and the clipboard.
 */
object DeviceUtils {

    /** Screens shorter than this (in dp) get the compact drawer heights. */
    private const val SMALL_DEVICE_MAX_HEIGHT_DP = 640

    /** True when the device language is written right to left. */
    @JvmStatic
    fun isRtl(): Boolean = DeviceUtils2.isRtl()

    /** True when the screen height is below SMALL_DEVICE_MAX_HEIGHT_DP. */
    @JvmStatic
    fun isSmallDevice(context: Context): Boolean {
        val configuration = context.resources.configuration
        val heightDp = configuration.screenHeightDp
        return heightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED && heightDp < SMALL_DEVICE_MAX_HEIGHT_DP
    }

    /** True on tablets: the smallest screen width is at least 600 dp (Android's sw600dp class). */
    @JvmStatic
    fun isTablet(): Boolean {
        return Resources.getSystem().configuration.smallestScreenWidthDp >= 600
    }

    /**
     * True when the device has what the app's map and location features need: Google Play services are available
     * (the same check as the splash's hasDeviceSupport).
     */
    @JvmStatic
    fun isSupported(): Boolean =
        GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(GettApplication.getAppContext()) == ConnectionResult.SUCCESS

    /** The device's Android id, as Settings.Secure reports it. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /** Puts the text on the system clipboard as plain text. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
