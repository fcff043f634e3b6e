package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.EditTextState

/**
 * The login's phone number field: the edit text (its typed value, title, keyboard) and the error
 * shown under it (empty text when there is none).
 */
class PhoneTextFieldState(
    val editTextState: MutableState<EditTextState>,
    val error: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
)
