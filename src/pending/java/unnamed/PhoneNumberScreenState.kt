package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarAction.ManualAppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.VisibilityState2
import com.veldevia.android.redesign.ui.composeables.VisibilityState2.VisibleState

/**
 * The keyboard starts visible; title and subtitle default to NativeText.singleString() until set.
 */
class PhoneNumberScreenState(
    appBarState: MutableState<AppBarState>,
    val screenTitle: MutableState<NativeText> = mutableStateOf(NativeText.singleString()),
    val screenSubtitle: MutableState<NativeText> = mutableStateOf(NativeText.singleString()),
    val phoneNumberState: PhoneNumberState,
    val keyboardState: MutableState<VisibilityState2> = mutableStateOf(VisibleState),
    backPress: (() -> Unit)? = null
) : UiStateManager(
    appBarState,
    selectedAppBarAction = mutableStateOf(ManualAppBarAction {
        /**
         * With no backPress, the app bar action still exists but does nothing when triggered.
         */
        backPress?.invoke()
    })
)
