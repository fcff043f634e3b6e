package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import com.veldevia.android.redesign.ui.composeables.ParcelToolbarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The new-account screen's state: its toolbar, its action boxes, and [hideKeyboardKey], which the
 * screen watches to hide the soft keyboard each time its value changes.
 */
class NewAccountScreenState(
    val toolbarState: MutableState<ParcelToolbarState>,
    val actions: NewAccountActions,
) : UiStateManager() {
    val hideKeyboardKey: MutableState<Int> = mutableIntStateOf(0)
}
