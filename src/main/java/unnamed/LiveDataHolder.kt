package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.CircleActionButtonHolder

/**
 * The Compose state of the home screen's menu/back button: which button is shown, and whether it
 * is drawn above the drawers (confirmation and ride) or below them.
 */
class LiveDataHolder(
    menuArrowButtonState: MutableState<CircleActionButton> = mutableStateOf(CircleActionButton.Hidden()),
) : CircleActionButtonHolder(menuArrowButtonState) {

    val menuArrowButtonState: MutableState<CircleActionButton>
        get() = circleActionButtonStates

    val aboveDrawer: MutableState<Boolean> = mutableStateOf(false)

    val showAboveDrawer: State<Boolean>
        get() = aboveDrawer
}
