package unnamed

import android.content.Context
import com.veldevia.gettdesign.theme.ThemeType

/**
 * Keeps the theme the user chose (light, dark or the system's) in the app's preferences. Without
 * a stored choice, or with an unknown one, the theme follows the system.
 */
object ThemePreferences {

    private const val PREFS_FILE = "theme_preferences"
    private const val KEY_THEME_TYPE = "theme_type"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getThemeType(context: Context): ThemeType {
        val key = prefs(context).getString(KEY_THEME_TYPE, null)
        return ThemeType.values().firstOrNull { it.key == key } ?: ThemeType.SystemDefault
    }

    @JvmStatic
    fun setThemeType(context: Context, type: ThemeType) {
        prefs(context).edit().putString(KEY_THEME_TYPE, type.key).apply()
    }
}
