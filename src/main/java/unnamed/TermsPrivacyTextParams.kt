package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The terms / privacy note under the login phone field: the text it is built from and the taps on
 * its two links. Each tap gets the resolved text, as the legacy screen's presenter did.
 * onPrivacyClick defaults to onTermsClick, for screens that open one legal page for both links.
 */
data class TermsPrivacyTextParams(
    val termsPrivacyText: NativeText,
    val onTermsClick: (String) -> Unit,
    val onPrivacyClick: (String) -> Unit = onTermsClick,
)
