package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The "contacts" button inside the name field of the contact details screen (ContactsButton): its
 * label, what a tap does, and whether it is left out (the name field then shows no button).
 */
data class ContactsButtonState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val onClick: MutableState<() -> Unit> = mutableStateOf({}),
    val isInvisible: MutableState<Boolean> = mutableStateOf(false),
)
