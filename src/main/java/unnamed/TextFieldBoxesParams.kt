/*
 * Settings for a boxed text input, each with a default; callbacks default to private do-nothing
 * functions. isFocused is a MutableState, so a copy of these params shares the same state object.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence

data class TextFieldBoxesParams(
    val text: NativeText = NativeText.Simple(""),
    val length: Int = 0,
    val keyboardType: KeyboardType = KeyboardType.Number,
    val imeAction: ImeAction = ImeAction.Default,
    val isEditable: Boolean = true,
    val isError: Boolean = false,
    val isFocused: MutableState<Boolean> = mutableStateOf(true),
    val boxWidth: Dp = 48.dp,
    val boxHeight: Dp = 48.dp,
    val enabled: Boolean = true,
    val onClick: () -> Unit = ::noOp,
    val onFocusChanged: (FocusState) -> Unit = ::ignoreFocusChange,
    val onValueChanged: (String) -> Unit = ::ignoreValueChange,
) {
    /**
     * Resolves text to characters and keeps them only if they fit within length, otherwise returns
     * empty. With length 4, "123" is kept and "12345" becomes ""; with the default length 0, any
     * non-empty text becomes "".
     */
    fun getTextOrEmpty(context: Context): String = text
        .toCharSequence(context)
        .let {
            if (it.length <= length) it
            else ""
        }
}

private fun noOp() {}
private fun ignoreFocusChange(it: FocusState) {}
private fun ignoreValueChange(it: String) {}
