package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * This class is used to convert object to correct legal terms [Pair] object.
 */
object LegalTermsMapper : Function<UserSettings, Pair<String, String>> {

    override fun apply(settings: UserSettings): Pair<String, String> = settings.toLegalTerms()

    /**
     * Missing legal terms, title or url each become an empty string, never null.
     */
    private fun UserSettings.toLegalTerms() = with(Pair(legalTermsResponse?.title, legalTermsResponse?.url)) {
        Pair(first ?: "", second ?: "")
    }
}
