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
     * Set for the card number from whether its input is empty (onCardNumberChanged). The form does not
     * hide the field by it: the number the rider typed stays on the screen.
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
