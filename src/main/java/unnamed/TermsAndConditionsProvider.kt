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

    /** D13: no version of the accepted terms is held in this tree (the server's legal response is empty). */
    fun getTermsVersion(): String? = null

    /** D13: the user settings carry no legal terms in this tree (LegalAndPolicyTermsResponse is empty). */
    fun getLegal(userSettings: UserSettings): Legal? = null
}
