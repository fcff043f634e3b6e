package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * A call-style button of the driver card: whether it is shown, and the button itself.
 */
class CallButtonState(
    val isVisible: MutableState<Boolean>,
    ctaButtonState: CtaButtonState,
) {
    val content: CtaButtonState = ctaButtonState
}
