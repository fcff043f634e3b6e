package unnamed

import com.veldevia.android.legacy.settings.UserSettings

/**
 * One email registration as the registration screen submits it: the user's settings (the update
 * is made on their user), the user's phone and country code, and the email typed in.
 */
data class EmailRegistrationRequest(
    val settings: UserSettings,
    val phone: String,
    val countryCode: String,
    val email: String?,
)
