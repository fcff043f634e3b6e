package unnamed

import com.veldevia.android.legacy.model.terms_and_condition.Legal
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings

/**
 * The legal documents of the terms popup (TermsAndConditionsPresenter), from the user settings'
 * documents: the global terms (no division) and each division's own.
 */
object SettingsValidator {

    /** The global terms: the first document without a division. */
    fun legalFromSettings(settings: Settings): Legal? =
        Settings.getUserSettings().legals.firstOrNull { it.divisionId == null }

    /** The document of [divisionId], or null when it has none. */
    fun legalByDivision(divisionId: Int, userSettings: UserSettings): Legal? =
        userSettings.legals.firstOrNull { it.divisionId == divisionId }

    /** The divisions that have a document of their own; null when none has. */
    fun divisionIds(): List<Int>? =
        Settings.getUserSettings().legals.mapNotNull { it.divisionId }.takeIf { it.isNotEmpty() }
}
