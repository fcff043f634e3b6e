package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.VisibilityState2

/**
 * The keyboard starts visible; title and subtitle are empty until set.
 */
class PhoneNumberScreenState(
    appBarState: MutableState<AppBarState>,
    val screenTitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val screenSubtitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val phoneNumberState: PhoneNumberState,
    val keyboardState: MutableState<VisibilityState2> = mutableStateOf(VisibilityState2.Visible),
    backPress: (() -> Unit)? = null
) : UiStateManager(
    appBarState = appBarState,
    hardwareBackPress = mutableStateOf<AppBarAction>(AppBarAction.Manual {
        /**
         * With no backPress, the back action still exists but does nothing when triggered.
         */
        backPress?.invoke()
    })
)
