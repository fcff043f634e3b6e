package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The settings screen: its rows ([items]: headers, setting rows, spaces) and whether they are
 * still [loading]; the app bar and navigation come from [UiStateManager]. The screen reads them
 * through the accessor functions.
 */
class SettingsScreenState(
    val loading: MutableState<Boolean> = mutableStateOf(false),
    val items: MutableState<List<ScreenItem>> = mutableStateOf(emptyList()),
) : UiStateManager() {

    fun isLoading(): MutableState<Boolean> = loading

    fun items(): MutableState<List<ScreenItem>> = items

    fun appBarState(): MutableState<AppBarState> = appBarState
}
