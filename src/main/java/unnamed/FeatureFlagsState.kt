/*
 * Compose state holder that keeps the app bar, a ListItem list that starts empty and a nullable
 * search box, and hands the same app bar to UiStateManager with a gray status-bar color and
 * AppBarClone as the back-press action.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

class FeatureFlagsState(val appBar :MutableState<AppBarState>,
val features : MutableState<List<ListItem>> = mutableStateOf(emptyList()),
val searchBoxState: MutableState<TextFieldState?> = mutableStateOf(null)
) : UiStateManager(
    appBarState = appBar,
    statusAndNavigationBarsColor = mutableStateOf(StatusBarColorType.GrayColor),
    hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone),
)
