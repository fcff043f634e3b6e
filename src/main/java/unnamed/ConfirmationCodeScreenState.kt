package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * State of the login's confirmation code screen: the app bar, the code boxes with the resend row
 * ([confirmCodeState]), and [keyboardCommand], a counter whose every change hides the keyboard.
 */
class ConfirmationCodeScreenState(
    appBarState: MutableState<AppBarState>,
    val confirmCodeState: ConfirmCodeState = ConfirmCodeState(),
    val keyboardCommand: MutableState<Long> = mutableLongStateOf(0L),
) : UiStateManager(appBarState = appBarState)
