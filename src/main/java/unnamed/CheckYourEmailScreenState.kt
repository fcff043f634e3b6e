/*
 * Holds Compose state for a check-your-email screen, with each text, button, info box, counter and
 * resend flag in its own MutableState so a holder can change one value in place. All text starts
 * as NativeText.EMPTY and resend starts disabled, while backPress becomes UiStateManager's
 * hardware back action.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.UiStateManager

data class CheckYourEmailScreenState(val linkSentTo: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
                                    val accountEmail: MutableState<String> = mutableStateOf(""),
                                    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
                                    val didntReceiveEmail: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
                                    val bottomNoEmailText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
                                    val openEmailBtnState: MutableState<CtaButtonState> = mutableStateOf(CtaButtonState.build(CtaButtonType.Secondary, NativeText.EMPTY){}),//open email button
                                    val infoMessageBoxState: MutableState<InfoMessageState> = mutableStateOf(InfoMessageState()),
                                    val counterState: MutableState<CounterState> = mutableStateOf(CounterState()),
                                    val resendEnabled: MutableState<Boolean> = mutableStateOf(false),
                                    val backPress: (() -> Unit)? = null) :
    UiStateManager(
                   hardwareBackPress = mutableStateOf(AppBarAction.Manual({ backPress?.invoke() })))
