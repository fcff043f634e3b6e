package unnamed

import android.content.Context
import com.veldevia.android.legacy.GettApplication

/**
 * Whether the user accepted the current version of the terms (SplashActivity.checkTermsAcceptance):
 * the accepted version is kept in the start-up prefs file.
 */
object TermsAcceptance {

    private const val FILE = "user_prefs"
    private const val KEY = "terms_accepted_version"
    private const val CURRENT_VERSION = 1

    private val prefs get() = GettApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun currentVersion(): Int = CURRENT_VERSION

    @JvmStatic
    fun isAccepted(): Boolean = prefs.getInt(KEY, 0) >= CURRENT_VERSION

    @JvmStatic
    fun markAccepted() {
        prefs.edit().putInt(KEY, CURRENT_VERSION).apply()
    }
}
