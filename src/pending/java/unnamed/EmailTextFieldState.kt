package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.GettTextFieldState

/**
 * A titled text field of the add-contact form with the error under it: the field itself
 * ([value]), its [title] and its error [status] (message set by the validation, shown by
 * [showError], hidden by [clearError]).
 */
data class EmailTextFieldState(
    val value: MutableState<GettTextFieldState>,
    val title: MutableState<NativeText>,
    val status: MutableState<FieldErrorState>,
) {
    fun showError() {
        status.value.isVisible.value = true
    }

    fun clearError() {
        status.value.isVisible.value = false
    }
}
