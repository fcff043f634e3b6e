package unnamed

import android.content.res.Resources
import com.veldevia.android.R

/**
 * The texts of the terms / privacy note. The full note is the given text (the server's legal
 * text) or, when that is blank, the app's default note; the two link pieces are the app's
 * strings, which the note contains.
 */
object TermsPrivacyTexts {

    fun getFullText(resources: Resources, termsPrivacyText: String): String =
        termsPrivacyText.ifBlank { resources.getString(R.string.login_terms_privacy_text) }

    /** The piece of the full note that opens the terms and conditions. */
    fun getTermsText(resources: Resources, termsPrivacyText: String): String =
        resources.getString(R.string.login_terms_link_text)

    /** The piece of the full note that opens the privacy policy. */
    fun getPrivacyText(resources: Resources, termsPrivacyText: String): String =
        resources.getString(R.string.login_privacy_link_text)
}
