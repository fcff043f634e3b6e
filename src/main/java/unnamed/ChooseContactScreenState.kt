package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.choosecontact.composables.AddNewContactState
import com.veldevia.android.redesign.ui.choosecontact.composables.ContactListItem
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * State of the choose-contact screen (ChooseContactActivityViewModel fills it, ChooseContactScreen
 * draws it): the screen title shown in the app bar, the contact rows, the search field and the
 * add-new-contact button. The app bar and dialogs come from [UiStateManager].
 */
class ChooseContactScreenState : UiStateManager() {
    val title: MutableState<NativeText> = mutableStateOf(NativeText.empty())
    val contacts: MutableState<List<ContactListItem>> = mutableStateOf(emptyList())
    val searchField: MutableState<TextFieldState> = mutableStateOf(TextFieldState(autoFill = mutableStateOf(null)))
    val addNewContact: MutableState<AddNewContactState> = mutableStateOf(AddNewContactState())
}
