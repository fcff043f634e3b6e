package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.notificationsettings.NotificationsState

/**
 * The notifications settings screen: its rows ([notificationsState]: Initial until the rows are
 * built, then Data with headers, toggles and spaces); the app bar and navigation come from
 * [UiStateManager].
 */
class NotificationsSettingsState(
    val notificationsState: MutableState<NotificationsState> = mutableStateOf(NotificationsState.Initial),
) : UiStateManager()
