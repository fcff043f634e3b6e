package com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ComposeActivityState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaContentState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import unnamed.CounterState
import unnamed.InfoMessageState as InfoMessageBoxState

/**
 * State for the check-your-email screen. Until the screen fills it in, the open-email button shows
 * Loading with a no-op click, and resend stays disabled. Because this is a data class, copy()
 * shares the same MutableState holders, so edits through a copy reach the original. backPress,
 * which may be null, is wrapped in a fresh state and passed as the hardware back handler.
 */
data class CheckYourEmailScreenState(

    val linkSentTo: MutableState<NativeText> =
        mutableStateOf(NativeText.empty()),
    val accountEmail: MutableState<String> = mutableStateOf(""),

    val title: MutableState<NativeText> = mutableStateOf(
        NativeText.empty()
    ),

    val didntReceiveEmail: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val bottomNoEmailText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),

    val openEmailBtnState: MutableState<CtaButtonState> = mutableStateOf(
        CtaButtonState.build(
            type = CtaButtonType.Primary,
            text = NativeText.empty(),
            loadingParams = CtaContentState.Loading,
            callback = {},
        )
    ),

    val infoMessageBoxState: MutableState<InfoMessageBoxState> = mutableStateOf(InfoMessageBoxState()),
    val counterState: MutableState<CounterState> = mutableStateOf(CounterState()),

    val resendEnabled: MutableState<Boolean> = mutableStateOf(false),
    val backPress: (() -> Unit)? = null,
):ComposeActivityState(hardwareBackPress = mutableStateOf(backPress))
