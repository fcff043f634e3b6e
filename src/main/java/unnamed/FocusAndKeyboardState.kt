package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.veldevia.android.redesign.ui.composeables.KeyboardState

/**
 * What ShowHideKeyboard needs to follow [keyboardState]: the field's [focusRequester] (focus is
 * requested for VisibleState and freed for HiddenState) and the [softwareKeyboardController] that
 * shows or hides the keyboard (null where the platform provides none).
 */
class FocusAndKeyboardState(
    val focusRequester: FocusRequester,
    val keyboardState: MutableState<KeyboardState>,
    val softwareKeyboardController: SoftwareKeyboardController?,
)
