/*
 * Compose state for an account verification screen: the code entry title, subtitle and input
 * boxes, plus resend and other-option buttons that stay hidden while null.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * Each field is its own MutableState, so one part of the screen can change without replacing the
 * whole object.
 */
data class AccountVerificationState(
    val digitsTitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val digitsSubtitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val textFieldBoxesParams: MutableState<TextFieldBoxesParams> = mutableStateOf(TextFieldBoxesParams()),
    val resendParams: MutableState<ResendButtonParams?> = mutableStateOf(null),
    val tryOtherOptionsButtonState: MutableState<CtaButtonState?> = mutableStateOf<CtaButtonState?>(null)
)
