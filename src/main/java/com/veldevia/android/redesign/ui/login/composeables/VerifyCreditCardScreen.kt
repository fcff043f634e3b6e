
/*
 * Renders the credit-card verification step of login from a state holder. The public entry point
 * passes its state and view model straight to the state-driven composable. That composable hosts
 * AccountVerificationContent inside ComposeActivityWithViewModel and hides the soft keyboard as
 * the app bar state changes. A preview builds a sample state from remembered mutable values with
 * no view model, so the same path renders in the IDE.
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
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.AppBarState

import unnamed.DigitsVerificationState
import unnamed.TextFieldBoxesParams
import unnamed.VerifyCreditCardScreenState

/**
 * Entry point that requires a view model and only forwards both arguments to
 * VerifyCreditCardScreenByState.
 */
@Composable
fun VerifyCreditCardScreen(
    verifyCreditCardScreenState: VerifyCreditCardScreenState,
    baseViewModel: BaseViewModel<*>
) {
    VerifyCreditCardScreenByState(verifyCreditCardScreenState, baseViewModel)
}


/**
 * The view model defaults to null so previews can call this without one. The three lambda
 * arguments supplied by ComposeActivityWithViewModel are ignored, so the content depends only on
 * state.
 */
@Composable
fun VerifyCreditCardScreenByState(
    state: VerifyCreditCardScreenState,
    viewModel: BaseViewModel<*>? = null,
) {
    // The controller is read here during composition because a CompositionLocal cannot be read
    // inside the LaunchedEffect coroutine.
    val softwerKeyboardController = LocalSoftwareKeyboardController.current
    ComposeActivityWithViewModel(viewModel, state) { _, _, _ ->
        AccountVerificationContent(state.accountVerificationState)
    }

    // Hide the keyboard whenever the observed state value changes
    LaunchedEffect(state.appBarState.value) {
        // The effect also runs once on first composition, so the keyboard is dismissed when the
        // screen appears. Keys are compared by equality, so setting an equal AppBarState does not
        // relaunch it.
        softwerKeyboardController?.hide()
    }
}


@Preview
@Composable
fun PreviewVerifyCreditCardScreen() {
    // Each value is wrapped in remember so recomposing the preview keeps the same state objects
    // instead of rebuilding them.
    val appBarState = remember {
        mutableStateOf(AppBarState(title = mutableStateOf<NativeText>(NativeText.Simple("Account verification"))))
    }
    val title = remember { mutableStateOf<NativeText>(NativeText.Simple("Welcome back, let's verify your account")) }
    val descriprion = remember {
        mutableStateOf<NativeText>(NativeText.Simple("Enter the last 4 digits of your registered credit card"))
    }
    // A four-box numeric field that starts empty, matching the subtitle's last 4 digits.
    val digits = remember {
        mutableStateOf(
            TextFieldBoxesParams(
                text = NativeText.Simple(""),
                length = 4,
                keyboardType = KeyboardType.Number
            )
        )
    }
    val cta = remember {
        mutableStateOf(
            CtaButtonState.build(
                CtaButtonType.SecondaryOutline,
                NativeText.Resource(R.string.rccc_try_other_options_btn)
            )
        )
    }
    // No view model is passed, so the null default applies.
    VerifyCreditCardScreenByState(
        VerifyCreditCardScreenState(
            appBarState,
            DigitsVerificationState(
                digitsTitle = title,
                digitsSubtitle = descriprion,
                textFieldBoxesParams = digits,
                tryOtherOptionsButtonState = cta
            )
        )
    )
}
