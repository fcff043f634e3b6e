package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/** State of the login's credit card verification screen (last four digits of the user's card). */
class VerifyCreditCardScreenState(
    appBarState: MutableState<AppBarState>,
    val accountVerificationState: DigitsVerificationState = DigitsVerificationState(),
) : UiStateManager(appBarState = appBarState)
