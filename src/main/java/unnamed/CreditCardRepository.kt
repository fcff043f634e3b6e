package unnamed

import com.veldevia.android.legacy.settings.Settings

/**
 * What the legacy add-card form reads: the company chosen in its picker, the rider's saved name
 * and e-mail, and the form's texts.
 */
class CreditCardRepository(val companyRepository: CompanySelectionRepository) {

    /** No answer here carries the form's texts, so none (the form keeps its own). */
    fun getCardTexts(): CardTexts? = null

    /** A company can be picked when the rider works for one. */
    fun isCompanySupported(): Boolean = (Settings.getInstance().user?.companyCount ?: 0) > 0

    fun getSavedName(): String? = Settings.getInstance().user?.fullName

    /** This tree keeps one e-mail for the rider, for both kinds of card. */
    fun getSavedEmail(isBusiness: Boolean): String? = Settings.getInstance().user?.email
}
