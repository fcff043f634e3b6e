package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.CountryCodeState

/**
 * The phone row of the contact details screen: the titled number field with its error row, and
 * the country-code picker drawn before it (none: the field has no leading picker).
 */
data class PhoneNumberFieldState(
    val phoneNumberState: MutableState<DynamicTextFieldState> = mutableStateOf(DynamicTextFieldState()),
    val countryCodeState: MutableState<CountryCodeState?> = mutableStateOf(null),
)
