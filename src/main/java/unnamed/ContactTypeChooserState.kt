package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactTypeChooserItemSelected

/**
 * The two-segment "someone else / me" chooser of the contact details screen (ContactTypeChooser):
 * the two segment titles, the selected segment, and what a tap on each segment does (the screen
 * does not move the selection itself; the callbacks do).
 */
data class ContactTypeChooserState(
    val firstItemTitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val secondItemTitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val selectedItem: MutableState<ContactTypeChooserItemSelected> =
        mutableStateOf(ContactTypeChooserItemSelected.SOMEONE_ELSE),
    val onSomeoneElseClicked: MutableState<() -> Unit> = mutableStateOf({}),
    val onMeClicked: MutableState<() -> Unit> = mutableStateOf({}),
)
