package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.TextFieldState as EditFieldState

/**
 * A titled text field of the add-contact form with the error under it: the field itself
 * ([value]), its [title] and its error [status] (message set by the validation, shown by
 * [showError], hidden by [clearError]). Without arguments: an empty field, no title, no error.
 */
data class EmailTextFieldState(
    val value: MutableState<EditFieldState> = mutableStateOf(EditFieldState(autoFill = mutableStateOf(null))),
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val status: MutableState<FieldErrorState> = mutableStateOf(FieldErrorState(mutableStateOf(NativeText.EMPTY))),
) {
    fun showError() {
        status.value.isVisible.value = true
    }

    fun clearError() {
        status.value.isVisible.value = false
    }

    /**
     * The field as GettTextField's titled variant (TitleRowState.WithTitleAndError) draws it: the
     * title above, the same edit state, and the error message and visibility of [status] under it.
     */
    fun toTitledField(): TextFieldState = TextFieldState(
        label = mutableStateOf(title.value),
        field = value,
        validationMessage = mutableStateOf(ErrorMessageState(status.value.errorMessage, status.value.isVisible)),
    )
}
