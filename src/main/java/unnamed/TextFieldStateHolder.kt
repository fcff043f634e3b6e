package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf

/**
 * A titled text field with a character counter, as GettTextFieldWithTitleErrorAndCharsCount draws
 * it: the titled field in [state] and [isLimitExceeded], which is true while the field has a
 * character limit (maxLength above zero) and its text has reached it, so further typing is refused.
 */
class TextFieldStateHolder(
    val state: MutableState<TextFieldState>,
) {
    val isLimitExceeded: State<Boolean> = derivedStateOf {
        val field = state.value.field.value
        val maxLength = field.maxLength.value
        maxLength > 0 && field.textValue.value.text.length >= maxLength
    }
}
