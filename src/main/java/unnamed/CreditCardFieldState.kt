package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * One field of the add-card form: the titled text field (label, input and error message), an
 * optional icon on each side and an optional note under the field.
 */
class CreditCardFieldState(
    val textFieldState: MutableState<TextFieldState> = mutableStateOf(TextFieldState()),
    val leadingIconState: MutableState<IconState> = mutableStateOf(IconState()),
    val trailingIconState: MutableState<IconState> = mutableStateOf(IconState()),
    val bottomNoteState: MutableState<BottomNoteState> = mutableStateOf(BottomNoteState()),
) {
    /**
     * Whether the form shows this field at all.
     */
    val isVisible: MutableState<Boolean> = mutableStateOf(true)

    fun setVisible(visible: Boolean) {
        isVisible.value = visible
    }

    val hasLeadingIcon: Boolean
        get() = leadingIconState.value.isShown

    val hasTrailingIcon: Boolean
        get() = trailingIconState.value.isShown

    /**
     * The note shows once it has text.
     */
    val isBottomNoteVisible: Boolean
        get() = bottomNoteState.value.text.isNotEmpty()
}
