package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The account settings screen: its rows ([items]: header, account item, spaces) and the
 * [description] shown under them; the app bar and navigation come from [UiStateManager].
 */
class AccountSettingsState : UiStateManager() {
    val items: MutableState<List<ScreenItem>> = mutableStateOf(emptyList())
    val description: MutableState<NativeText> = mutableStateOf(NativeText.empty())
}
