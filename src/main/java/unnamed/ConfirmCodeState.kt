/*
 * Bundles the Compose state of a code-confirmation screen: the phone title and subtitle texts,
 * parameters for the resend button and the code input boxes, and a counter used as a keyboard
 * trigger. Each value sits in its own MutableState, so callers replace whole values and observers
 * recompose.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * showKeyboardTrigger starts at 0 and is held as primitive-long state, exposed through the
 * MutableState<Long> type.
 */
class ConfirmCodeState(
    val phoneTitle: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val phoneSubtitle: MutableState<NativeText> = mutableStateOf(NativeText.Simple("")),
    val resendButtonParams: MutableState<ResendButtonParams> = mutableStateOf(ResendButtonParams()),
    val textFieldBoxesParams: MutableState<TextFieldBoxesParams> = mutableStateOf(TextFieldBoxesParams()),
    val showKeyboardTrigger: MutableState<Long> = mutableLongStateOf(0L)
) {
    /**
     * Equal only when all five holders match by their own equals; the first mismatch returns
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConfirmCodeState) {
            return false
        }
        if (phoneTitle != other.phoneTitle) {
            return false
        }
        if (phoneSubtitle != other.phoneSubtitle) {
            return false
        }
        if (resendButtonParams != other.resendButtonParams) {
            return false
        }
        if (textFieldBoxesParams != other.textFieldBoxesParams) {
            return false
        }
        return showKeyboardTrigger == other.showKeyboardTrigger
    }

    override fun hashCode(): Int {
        // Chains the five hashes with 31, so fields earlier in the list get larger multipliers.
        return ((((((phoneTitle.hashCode() * 31) + phoneSubtitle.hashCode()) * 31) + resendButtonParams.hashCode()) * 31) + textFieldBoxesParams.hashCode()) * 31 + showKeyboardTrigger.hashCode()
    }

    override fun toString(): String {
        return "ConfirmCodeState(phoneTitle=$phoneTitle, phoneSubtitle=$phoneSubtitle, resendButtonParams=$resendButtonParams, textFieldBoxesParams=$textFieldBoxesParams, showKeyboardTrigger=$showKeyboardTrigger)"
    }
}
