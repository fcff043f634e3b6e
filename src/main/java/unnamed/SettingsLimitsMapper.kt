package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the company flag, the business account text, the cost limit text
 * and the settings themselves.
 */
object SettingsLimitsMapper : Function<UserSettings, Quadruple<Boolean, String?, String, UserSettings>> {

    override fun apply(settings: UserSettings): Quadruple<Boolean, String?, String, UserSettings> =
        settings.toLimits()

    private fun UserSettings.toLimits(): Quadruple<Boolean, String?, String, UserSettings> {
        // the balance is shown only for a limited cost limit of a single company
        val limitsText = if (user.hasPrimaryCompanyId()) {
            // Null cost limits, like a missing primary company id, also yield an empty text.
            user.costLimits?.let { limits ->
                if (!limits.isUnlimited() && !user.hasMultipleCompanies()) limits.getBalanceWithCurrency() else ""
            } ?: ""
        } else ""
        // The first element repeats the primary-company-id check; an empty business account key
        // becomes null.
        return Quadruple(user.hasPrimaryCompanyId(),
            slideDrawerMedia?.business?.takeIf { it.isNotEmpty() },
            limitsText, this)
    }
}
