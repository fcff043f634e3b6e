package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * The login phone screen's content: the terms/privacy note, the accept button, the phone field,
 * the country code chip and the test-build banner. Defaults are evaluated per construction, so
 * each instance gets its own state holders; the phone field has no default (its callers build it
 * with their own edit text).
 */
data class PhoneNumberState(
    val termsPrivacyParams: MutableState<TermsPrivacyTextParams> = mutableStateOf(
        TermsPrivacyTextParams(
            termsPrivacyText = NativeText.EMPTY,
            onTermsClick = {}
        )
    ),
    val acceptButtonParams: MutableState<CtaButtonState> = mutableStateOf(CtaButtonState()),
    val textFieldState: MutableState<PhoneTextFieldState>,
    val countryViewParams: MutableState<CountryCodeState> = mutableStateOf(CountryCodeState()),
    val scrumTextsParams: ScrumTextsParams = ScrumTextsParams(),
)
