package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * A titled field with its error row, named as the contact details screen names the parts: the
 * editable [textField], the title above it and the [errorMessageState] below. The same holders are
 * the base TextFieldState's field / label / validationMessage, so GettTextField draws it as any
 * titled field.
 */
class DynamicTextFieldState(
    val textField: MutableState<com.veldevia.android.redesign.ui.composeables.TextFieldState> = mutableStateOf(
        com.veldevia.android.redesign.ui.composeables.TextFieldState(autoFill = mutableStateOf(null))
    ),
    title: MutableState<NativeText?> = mutableStateOf(null),
    val errorMessageState: MutableState<ErrorMessageState> = mutableStateOf(ErrorMessageState()),
) : TextFieldState(title, textField, errorMessageState)
