/*
 * Groups the Compose state for verification: the app bar state, the digit-entry state and a long
 * keyboardState that starts at 0.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Only the app bar state comes from the caller; the back-press state is always a fresh
 * AppBarAction.Manual().
 */
class VerificationUiState(
    appBarState: MutableState<AppBarState>,
    val verificationState: DigitsVerificationState,
    val keyboardState: MutableState<Long> = mutableLongStateOf(0L)
) : UiStateManager(
    appBarState = appBarState,
    hardwareBackPress = mutableStateOf(AppBarAction.Manual())
)
