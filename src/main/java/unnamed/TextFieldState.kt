package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.redesign.extentions.NativeText

/**
 * A titled form field with a validation message under it, as GettTextFieldWithTitleAndError
 * draws it: the [label] above, the editable [field] and the [validationMessage] row. The
 * add-card form keeps one per field (CreditCardFieldState.textFieldState).
 */
open class TextFieldState(
    val label: MutableState<NativeText?> = mutableStateOf(null),
    val field: MutableState<com.veldevia.android.redesign.ui.composeables.TextFieldState> = mutableStateOf(
        com.veldevia.android.redesign.ui.composeables.TextFieldState(autoFill = mutableStateOf(null))
    ),
    val validationMessage: MutableState<ErrorMessageState> = mutableStateOf(ErrorMessageState()),
) {
    private val error: MutableState<Boolean> = mutableStateOf(false)

    /** The label under its other name (the title above the field). */
    val title: MutableState<NativeText?>
        get() = label

    /** Whether the field's value was found invalid (see [setError]). */
    val isError: Boolean
        get() = error.value

    fun label(): MutableState<NativeText?> = label

    fun fieldState(): MutableState<com.veldevia.android.redesign.ui.composeables.TextFieldState> = field

    fun errorMessage(): MutableState<ErrorMessageState> = validationMessage

    /** Empties the field and hides its validation message (the form starts over). */
    fun reset() {
        field.value.textValue.value = TextFieldValue()
        setError(NativeText.EMPTY, false)
    }

    /** Shows the validation message already set under the field and marks the field invalid. */
    fun showError() {
        error.value = true
        validationMessage.value.isVisible.value = true
    }

    /** Hides the validation message and marks the field valid again. */
    fun hideError() {
        error.value = false
        validationMessage.value.isVisible.value = false
    }

    /** Marks the field invalid (or valid again) and shows [message] under it while invalid. */
    fun setError(message: NativeText, isError: Boolean) {
        validationMessage.value.text.value = message
        error.value = isError
        validationMessage.value.isVisible.value = isError
    }
}
