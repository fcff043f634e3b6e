package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the payment settings menu text, or an empty string.
 */
object SettingsTextMapper : Function<UserSettings, String> {

    override fun apply(settings: UserSettings): String = settings.toNoteText()

    /**
     * Missing menu keys or payment settings text give an empty string.
     */
    private fun UserSettings.toNoteText() = riderMenuKeys?.getPaymentSettings() ?: ""
}
