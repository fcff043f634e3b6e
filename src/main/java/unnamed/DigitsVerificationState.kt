package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * Content of an account verification step (last card digits or an emailed code): title, subtitle,
 * the digit boxes, an optional resend row and an optional "try other options" button at the bottom.
 */
class DigitsVerificationState(
    val digitsTitle: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val digitsSubtitle: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val textFieldBoxesParams: MutableState<TextFieldBoxesParams> = mutableStateOf(TextFieldBoxesParams()),
    val resendParams: MutableState<out ResendButtonParams?> = mutableStateOf(null),
    val tryOtherOptionsButtonState: MutableState<out CtaButtonState?> = mutableStateOf(null),
)
