package unnamed

import com.veldevia.android.legacy.model.terms_and_condition.Legal
import com.veldevia.android.legacy.settings.UserSettings

/**
 * The terms and conditions the user accepts: which terms were accepted (sent with an order and with
 * the confirm button's analytics), their version, and whether this session recorded the acceptance.
 * Delegates to TermsHelper, this tree's holder of the accepted terms.
 */
object TermsAndConditionsProvider {

    /** Set once the splash recorded the acceptance; kept for the app's process (nothing here persists it). */
    var isAccepted: Boolean = false
        private set

    fun markAccepted() {
        isAccepted = true
    }

    /** The ids of the accepted terms, or null when none are known. */
    fun getTerms(): List<String>? = TermsHelper.acceptedTermsIds()

    /** No version of the accepted terms is kept (their ids are, in getTerms): null. */
    fun getTermsVersion(): String? = null

    /** The document is not looked up here (SettingsValidator and TermsHelper do): null. */
    fun getLegal(userSettings: UserSettings): Legal? = null
}
