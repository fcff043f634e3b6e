
/*
 * Renders the email verification screen from a VerificationUiState, plus a preview that builds
 * such a state by hand. The preview wraps each piece of the screen in remembered mutable state,
 * bundles them into DigitsVerificationState and VerificationUiState, and hands that to
 * VerifyEmailScreenByState. VerifyEmailScreen forwards its state and view model to the same
 * function. That function shows AccountVerificationContent inside ComposeActivityWithViewModel and
 * hides the software keyboard when the keyboard state value changes.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import unnamed.DigitsVerificationState
import unnamed.ResendButtonParams
import unnamed.TextFieldBoxesParams
import unnamed.VerificationUiState

@Preview
@Composable
fun PreviewVerifyEmailScreen() {
    // remember keeps each mutableStateOf across recompositions, so the preview values are not
    // reset on each redraw.
    val appBarState = remember {
        mutableStateOf(
            AppBarState(
                title = mutableStateOf(NativeText.Simple("Verify with email"))
            )
        )
    }
    val title = remember {
        mutableStateOf<NativeText>(NativeText.Simple("Welcome back, let's verify your account"))
    }
    val verificationText = remember {
        mutableStateOf<NativeText>(NativeText.Simple("Enter the code emailed to e**********@****m"))
    }
    // The code field starts empty, takes six characters and opens a numeric keyboard.
    val verificationCode = remember {
        mutableStateOf(
            TextFieldBoxesParams(
                text = NativeText.Simple(""),
                length = 6,
                keyboardType = KeyboardType.Number
            )
        )
    }

    val resendButton = remember {
        mutableStateOf(
            ResendButtonParams(
                isEnabled = false,
                description = NativeText.Simple("Didn't get a code?"),
                text = NativeText.Simple("Resend (59)")
            )
        )
    }

    val tryOtherOption = remember {
        mutableStateOf(
            CtaButtonState.build(
                CtaButtonType.SecondaryOutline,
                NativeText.Resource(R.string.rccc_try_other_options_btn)
            )
        )
    }

    // This wrapper is not remembered and is rebuilt on each recomposition, but it always wraps the
    // same remembered states.
    val emailVerificationState =
        DigitsVerificationState(
            title,
            verificationText,
            verificationCode,
            resendButton,
            tryOtherOption
        )

    val screenState = VerificationUiState(
        appBarState = appBarState,
        verificationState = emailVerificationState
    )
    // No view model is passed, so the preview relies on the null default.
    VerifyEmailScreenByState(state = screenState)
}

@Composable
fun VerifyEmailScreen(
    verifyEmailScreenState: VerificationUiState, baseViewModel: BaseViewModel<*>
) {
    VerifyEmailScreenByState(verifyEmailScreenState, baseViewModel)
}

@Composable
fun VerifyEmailScreenByState(
    state: VerificationUiState, baseActivityViewModel: BaseViewModel<*>? = null
) {
    // The controller can be null, which is why hide is called with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The three lambda arguments are ignored, so the content depends only on
    // state.verificationState.
    ComposeActivityWithViewModel(
        baseActivityViewModel,
        state,
    ) { _, _, _ ->
        AccountVerificationContent(
            state = state.verificationState
        )
    }

    // Hide the keyboard whenever the keyboard state changes
    LaunchedEffect(
        key1 = state.keyboardState.value,
    ) {
        // This also runs on first composition, so the keyboard is hidden when the screen opens.
        keyboardController?.hide()
    }
}
