/*
 * Holds the add-contact form as Compose MutableState fields. Each field defaults to empty text or
 * a blank field, so the form can render before its texts are applied. The phone row pairs its own
 * blank number field with a default country code.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.TextFieldState as EditFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The add-contact form: title and subtitle, the name field, the phone-number row and the Next
 * button. Empty until the screen's texts arrive (AddNewContactActivityViewModel.applyScreen).
 */
class AddNewContactScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val subtitle: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val nameFieldState: MutableState<EmailTextFieldState> = mutableStateOf(emptyField()),
    val phoneNumberFieldState: MutableState<PhoneNumberFieldsState> = mutableStateOf(
        PhoneNumberFieldsState(mutableStateOf(emptyField()), mutableStateOf(CountryCodeState()))
    ),
    val nextButtonState: MutableState<CtaButtonState> = mutableStateOf(CtaButtonState()),
) : UiStateManager() {

    private companion object {
        /**
         * Called once for each default, so the name field and the phone number field each get
         * their own fresh states rather than sharing one instance.
         */
        fun emptyField() = EmailTextFieldState(
            value = mutableStateOf(EditFieldState(autoFill = mutableStateOf(null))),
            title = mutableStateOf(NativeText.Simple("")),
            status = mutableStateOf(FieldErrorState(mutableStateOf(NativeText.Simple("")))),
        )
    }
}
