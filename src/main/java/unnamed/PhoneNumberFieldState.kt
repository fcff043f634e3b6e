package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.GettBaseTextFieldState
import com.veldevia.android.redesign.ui.login.composeables.CountryViewParams

/**
 * The phone row of the contact details screen: the titled number field with its error row, and
 * the country-code picker drawn before it (none: the field has no leading picker).
 */
data class PhoneNumberFieldState(
    val phoneNumberState: MutableState<DynamicTextFieldState> = mutableStateOf(DynamicTextFieldState()),
    val countryCodeState: MutableState<CountryCodeState?> = mutableStateOf(null),
) {
    // The parts the composable PhoneNumberField draws: the number field, its error line and the
    // country button. The screens here fill phoneNumberState/countryCodeState; these start empty
    // until a screen that shows PhoneNumberField sets them.
    val fieldState: MutableState<GettBaseTextFieldState> = mutableStateOf(GettBaseTextFieldState())
    val errorState: MutableState<ErrorViewState> = mutableStateOf(ErrorViewState())
    val countryParams: MutableState<CountryViewParams> = mutableStateOf(CountryViewParams())
}
