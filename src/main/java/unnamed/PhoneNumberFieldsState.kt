package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState

/** The phone-number row of the add-contact form: the number field and the country-code button. */
data class PhoneNumberFieldsState(
    val phoneField: MutableState<EmailTextFieldState>,
    val countryCode: MutableState<CountryCodeState>,
)
