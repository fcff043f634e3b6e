package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings

/**
 * Country codes as the roaming check compares them: two-letter codes, in lower case, matched
 * against the countries the app serves (the list the server-url request stores).
 */
object CountryCodes {

    /** The code trimmed and in lower case; null for a null or blank code. */
    fun normalize(countryCode: String?): String? =
        countryCode?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }

    /** The app serves this country: it is in the stored country list (case ignored). */
    fun isSupported(countryCode: String): Boolean =
        ApplicationSettings.getInstance().countries
            ?.any { it.code.equals(countryCode, ignoreCase = true) } == true
}
