/*
 * Holds the UI state for address searching on top of UiStateManager. The app bar is created
 * hidden. A hardware back press runs a manual action that calls backPress only when one was
 * supplied.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.AddressSearchingState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager

class AddressSearchingModel(
    val addressSearchingState: AddressSearchingState = AddressSearchingState(),
    onAddressSearchingHeightChanged: ((Int) -> Unit)? = null,
    val backPress: (() -> Unit)? = null
) : UiStateManager(
    appBarState = mutableStateOf(AppBarState(uiState = mutableStateOf(StatusVisibility.Gone))),
    hardwareBackPress = mutableStateOf(AppBarAction.Manual(callback = { backPress?.invoke() })),
) {
    // Keeps the constructor callback so callers can report height changes. It stays null when none
    // was given.
    val heightChangedCallback: ((Int) -> Unit)? = onAddressSearchingHeightChanged
}
