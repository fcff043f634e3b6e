package unnamed

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.location.Location
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.GettApplication

/**
 * The mock location of the internal settings: whether it is on, and the position chosen on the
 * mock map. Kept in the app's own preferences file. Whether the system lets this app mock the
 * location at all is asked from the system (the developer options' mock location app).
 */
object MockLocationPrefs {

    private const val PREFS_FILE = "mock_location"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_LAT = "lat"
    private const val KEY_LNG = "lng"

    private fun prefs() = GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun isMockLocationEnabled(): Boolean = prefs().getBoolean(KEY_ENABLED, false)

    @JvmStatic
    fun setMockLocationEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /** True when this app is the system's chosen mock location app. */
    @JvmStatic
    fun isMockLocationAllowed(): Boolean {
        val context = GettApplication.getContext()
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }

    /** Opens the developer options, where the mock location app is chosen. */
    @JvmStatic
    fun openMockLocationSettings() {
        val context = GettApplication.getContext()
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    @JvmStatic
    fun hasMockLocation(): Boolean = prefs().contains(KEY_LAT) && prefs().contains(KEY_LNG)

    /** The saved position; (0, 0) when none is saved. */
    @JvmStatic
    fun getMockLocation(): LatLng =
        LatLng(
            java.lang.Double.longBitsToDouble(prefs().getLong(KEY_LAT, 0L)),
            java.lang.Double.longBitsToDouble(prefs().getLong(KEY_LNG, 0L))
        )

    /** True in a debuggable build, where the internal settings (and so the mock location) exist. */
    @JvmStatic
    fun isDebugEnabled(): Boolean =
        (GettApplication.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** A fix of the mock provider at the saved position, with the given accuracy in metres. */
    @JvmStatic
    fun createMockLocation(accuracy: Int): Location {
        val position = getMockLocation()
        return Location("flp").apply {
            latitude = position.latitude
            longitude = position.longitude
            this.accuracy = accuracy.toFloat()
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
    }

    @JvmStatic
    fun saveMockLocation(position: LatLng) {
        // Stored as the doubles' bits, so the position comes back exactly.
        prefs().edit()
            .putLong(KEY_LAT, java.lang.Double.doubleToRawLongBits(position.latitude))
            .putLong(KEY_LNG, java.lang.Double.doubleToRawLongBits(position.longitude))
            .apply()
    }
}

/** A coordinate as text with six decimals (about 0.1 m); text that is no number is kept as it is. */
fun String.toCoordinatePresentation(): String =
    toDoubleOrNull()?.let { String.format(java.util.Locale.US, "%.6f", it) } ?: this
