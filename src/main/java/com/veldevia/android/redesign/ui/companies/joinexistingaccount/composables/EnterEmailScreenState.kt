package com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ComposeActivityState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.FieldStatus
import unnamed.EmailTextFieldState

/**
 * State for the enter-email screen. Texts and the email field start empty, the keyboard state
 * starts at Default, and the continue button does nothing until it is replaced. backPress, which
 * may be null, is forwarded as hardwareBackPress inside a new MutableState.
 */
class EnterEmailScreenState(

    val title: MutableState<NativeText> = mutableStateOf(
        NativeText.empty()
    ),

    val subTitle: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val emailTextFieldContent: MutableState<String> = mutableStateOf(""),
    val emailTextFieldState: MutableState<EmailTextFieldState> = mutableStateOf(EmailTextFieldState()),
    val continueButtonState: MutableState<CtaButtonState> = mutableStateOf(
        CtaButtonState.build(
            type = CtaButtonType.Secondary,
            text = NativeText.empty(),
            callback = {}
        )
    ),

    val keyboardState: MutableState<FieldStatus> = mutableStateOf(FieldStatus.Default),
    val backPress: (() -> Unit)? = null,
):ComposeActivityState(hardwareBackPress = mutableStateOf(backPress))
