package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * State of an error message row under a form field (ErrorMessageRow): the message, whether it is
 * shown, whether the row stays laid out and fades in place (inline) rather than appearing and
 * disappearing, and whether a 16 dp spacer follows it. A new state is hidden, with no text.
 */
data class ErrorMessageState(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val isInline: MutableState<Boolean> = mutableStateOf(false),
    val showSpacer: MutableState<Boolean> = mutableStateOf(false),
)
