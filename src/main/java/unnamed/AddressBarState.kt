/*
 * Holds the Compose state for an address bar: a name text field, an address text view, an action
 * label and an action callback. It hands the app bar state to UiStateManager and sets the hardware
 * back press to AppBarAction.AppBarClone.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Each state default is created per instance, so two bars never share a field; onAction has no
 * default and must be given by the caller.
 */
class AddressBarState(
    appBarState: MutableState<AppBarState>,
    val addressName: MutableState<TextFieldState> = mutableStateOf(TextFieldState()),
    val addressText: MutableState<GettTextViewState> = mutableStateOf(
        GettTextViewState(
            mutableStateOf(NativeText.empty())
        )
    ),
    val actionName: MutableState<String> = mutableStateOf(""),
    val onAction: (String) -> Unit,
) : UiStateManager(
    appBarState = appBarState,
    hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone)
)
