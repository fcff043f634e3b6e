package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType

/**
 * Defaults are evaluated per construction, so each instance gets its own state holders.
 */
data class PhoneNumberState(
    val termsPrivacyParams: MutableState<ClickableNativeText> = mutableStateOf(
        ClickableNativeText(
            text = NativeText.NativeTextEmpty,
            onLinkClicked = {}
        )
    ),
    val acceptButtonParams: MutableState<CtaButtonState> = mutableStateOf(
        CtaButtonState.createWithDefaults(
            type = CtaButtonType.Primary,
            text = NativeText.Simple(""),
            onClick = {},
        )
    ),
    val textFieldState: MutableState<TextFieldState> = mutableStateOf(TextFieldState()),
    val countryViewParams: MutableState<CountryCodeState> = mutableStateOf(CountryCodeState()),
    val scrumTextsParams: ScrumTextsParams = ScrumTextsParams(),
)
