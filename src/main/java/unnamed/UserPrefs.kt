package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.splash.StartupTarget

/**
 * The user's start-up preferences as the splash screen reads and writes them (UserPrefs.get()):
 * app version and install source last seen, acquisition flag, first launch/session, the QA
 * "perfecto" switch and whether the session is valid. Stored in the private preferences file
 * "user_prefs" (nothing else in this tree holds these values); the user id is ApplicationSettings'.
 */
object UserPrefs {

    private const val FILE = "user_prefs"

    /** set when the splash screen was launched in this process */
    @JvmStatic
    var splashLaunched: Boolean = false

    @JvmStatic
    fun get(): UserPrefs = this

    private val prefs: SharedPreferences
        get() = GettApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    var isPerfecto: Boolean
        get() = prefs.getBoolean("is_perfecto", false)
        set(value) = prefs.edit().putBoolean("is_perfecto", value).apply()

    /** the signed-in user's id (ApplicationSettings') */
    val userId: Int
        get() = ApplicationSettings.getInstance().userId

    var appSource: String?
        get() = prefs.getString("app_source", null)
        set(value) = prefs.edit().putString("app_source", value).apply()

    var appVersion: String?
        get() = prefs.getString("app_version", null)
        set(value) = prefs.edit().putString("app_version", value).apply()

    var acquisitionFlag: Boolean
        get() = prefs.getBoolean("acquisition_flag", false)
        set(value) = prefs.edit().putBoolean("acquisition_flag", value).apply()

    var isFirstLaunch: Boolean
        get() = prefs.getBoolean("is_first_launch", true)
        set(value) = prefs.edit().putBoolean("is_first_launch", value).apply()

    var isFirstSession: Boolean
        get() = prefs.getBoolean("is_first_session", true)
        set(value) = prefs.edit().putBoolean("is_first_session", value).apply()

    val isSessionValid: Boolean
        get() = prefs.getBoolean("is_session_valid", false)

    fun setSessionValid(valid: Boolean) {
        prefs.edit().putBoolean("is_session_valid", valid).apply()
        if (valid) isFirstSession = false
    }

    /**
     * Where the start-up goes after loading: an SPS session link to open, or the usual start.
     * Nothing stores a pending session link, so it is StartupTarget.Default.
     */
    fun startupTarget(): StartupTarget = StartupTarget.Default
}
