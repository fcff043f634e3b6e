package unnamed

import androidx.compose.ui.text.AnnotatedString

/**
 * The terms / privacy note ready to draw: the styled text and the clickable ranges of its terms
 * link and its privacy-policy link (the ranges match the annotations in the text by tag).
 */
data class TermsPrivacyParams(
    val termsPrivacyAnnotatedString: AnnotatedString,
    val termsPrivacyParams: ClickableTextParams,
    val privacyPolicyParams: ClickableTextParams,
)
