/*
 * Holds the Compose state for an email entry screen as observable MutableState values: title,
 * subtitle, typed email, text field state, continue button, keyboard visibility and a loading
 * flag. Through UiStateManager, the hardware back press becomes a manual app bar action that calls
 * backPress only when one is given, and the status and navigation bars are set to Light.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.VisibilityState2

/**
 * By default the texts and email are empty, the keyboard is visible, nothing is loading, and the
 * Secondary continue button is disabled with a click handler that does nothing.
 */
class EmailEntryState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val subTitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val emailTextFieldContent: MutableState<String> = mutableStateOf(""),
    val emailTextFieldState: MutableState<TextFieldState> = mutableStateOf(TextFieldState()),
    val continueButtonState: MutableState<CtaButtonState> = mutableStateOf(
        CtaButtonState.build(
            type = CtaButtonType.Secondary,
            text = NativeText.EMPTY,
            enabled = false,
        ) {}
    ),
    val keyboardState : MutableState<VisibilityState2> = mutableStateOf(VisibilityState2.Visible),
    /** Whether the email is being sent (the view model clears it when the form is built). */
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val backPress: (() -> Unit)? = null) : UiStateManager(
    hardwareBackPress = mutableStateOf(AppBarAction.Manual { backPress?.invoke() }),
    statusAndNavigationBarsColor = mutableStateOf(StatusBarColorType.Light)){

    // Has no members, but lets extension functions be declared on EmailEntryState.Companion.
    companion object
}
