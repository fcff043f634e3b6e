package unnamed

import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The state of the wizard's counter screen (CounterPickerScreen): the counter picker and the save
 * button drawn over its bottom, on top of the screen's UiStateManager state (app bar, back press).
 */
class CounterPickerScreenState(
    val counterPickerState: CounterPickerState,
    val ctaButtonState: CtaButtonState,
) : UiStateManager()
