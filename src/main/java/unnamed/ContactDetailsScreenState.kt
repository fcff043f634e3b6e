/*
 * Holds the observable state of a contact details form, with each part wrapped in its own Compose
 * MutableState. A caller can swap one field's value and only composables reading that field
 * recompose. The UiStateManager base is fixed to a white elevated status/navigation bar colour and
 * an AppBarAction.AppBarClone hardware-back action.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Every default is empty or default-constructed, so a new instance shows a blank form until
 * callers write into these states.
 */
data class ContactDetailsScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val contactNameState: MutableState<TextFieldState> = mutableStateOf(TextFieldState()),
    val phoneNumberFieldState: MutableState<PhoneNumberFieldState> =
        mutableStateOf(PhoneNumberFieldState()),
    val saveButtonState: MutableState<CtaButtonState> = mutableStateOf(CtaButtonState()),
    val contactTypeChooserState: MutableState<ContactTypeChooserState> =
        mutableStateOf(ContactTypeChooserState()),
    val contactsButtonState: MutableState<ContactsButtonState> =
        mutableStateOf(ContactsButtonState()),
    val defaultContactState: MutableState<DefaultContactState> =
        mutableStateOf(DefaultContactState()),
    // The line under the title on the activity form of this screen (ContactDetailsActivity sets it
    // from the media's pickup/drop-off header); the wizard page leaves it empty.
    val subtitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
) : UiStateManager(
    statusAndNavigationBarsColor = mutableStateOf(StatusBarColorType.WhiteElevationColor),
    hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone)
)
