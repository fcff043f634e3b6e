
/*
 * Renders a phone confirmation-code screen in Jetpack Compose from a ConfirmationCodeScreenState,
 * reading the title, subtitle, code-box params and resend-link params from their state holders at
 * composition time. ConfirmationCodeScreen only forwards to ConfirmationCodeScreenByState, which
 * passes the model and state to ComposeActivityWithViewModel with the screen layout as content and
 * then runs two keyboard effects keyed on state values. The preview builds a whole state by hand
 * from remembered mutable states and leaves the model null.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.TextFieldBoxes
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import unnamed.AppTheme
import unnamed.ConfirmCodeState
import unnamed.ConfirmationCodeScreenState
import unnamed.ResendButtonParams
import unnamed.TextFieldBoxesParams

/**
 * Entry point that requires a non-null view model and hands both arguments on unchanged.
 */
@Composable
fun ConfirmationCodeScreen(
    confirmCodeScreenState: ConfirmationCodeScreenState,
    baseViewModel: BaseViewModel<*>,
) {
    ConfirmationCodeScreenByState(confirmCodeScreenState, baseViewModel)
}

/**
 * The model defaults to null so the preview can compose the screen with a state alone.
 */
@Composable
fun ConfirmationCodeScreenByState(
    state: ConfirmationCodeScreenState,
    model: BaseViewModel<*>? = null,
) {
    // The controller is read here, outside the content lambda, so the effects at the end can use
    // it; it can be null, which is why every use goes through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    ComposeActivityWithViewModel(
        model, state
    ) { _, _, _ ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            contentAlignment = Alignment.TopStart
                ) {
            // BiasAlignment(1f, -0.5f) places the column at the end edge and halfway between the
            // top and the centre; because the column also fills the width, only the vertical bias
            // of -0.5 changes where it lands.
            Column(
                modifier = Modifier
                    .align(BiasAlignment(1f, -0.5f))
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
                    ) {
                Text(
                    text = state.confirmCodeState.phoneTitle.value.toCharSequence(context),
                    style = AppTheme.typography.title,
                    color = AppTheme.colors.titleColor,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    )
                // The subtitle is flagged with mpReplaySensitive(true) for Mixpanel session
                // replay, while the title above is not.
                Text(
                    text = state.confirmCodeState.phoneSubtitle.value.toCharSequence(context),
                    style = AppTheme.typography.subtitle,
                    color = AppTheme.colors.subtitleColor,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 32.dp)
                        .mpReplaySensitive(true)
                        ,
                    )
                // Layout direction is forced to left-to-right only for the code boxes, so the
                // boxes keep the same left-to-right order even in a right-to-left locale.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    TextFieldBoxes(
                        modifier = Modifier.padding(
                            start = 14.dp,
                            end = 14.dp,
                        ),
                        params = state.confirmCodeState.textFieldBoxesParams.value
                    )
                }
                // The whole row is the click target, and clickable is switched off whenever
                // isEnabled is false, so onClick cannot fire on a disabled resend link.
                Row (
                    modifier = Modifier
                        .padding(top = 12.dp, start = 16.dp, end = 16.dp)
                        .clickable(
                            enabled = state.confirmCodeState.resendButtonParams.value.isEnabled,
                            onClick = { state.confirmCodeState.resendButtonParams.value.onClick() }
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                        ) {
                    Text(text = state.confirmCodeState.resendButtonParams.value.description.toCharSequence(context),
                        style = AppTheme.typography.caption,
                        color = AppTheme.colors.subtitleColor)
                    // The link text takes the accent colour only while enabled and falls back to
                    // the subtitle colour otherwise.
                    Text(text = state.confirmCodeState.resendButtonParams.value.text.toCharSequence(context),
                        color = if (state.confirmCodeState.resendButtonParams.value.isEnabled) AppTheme.colors.accentColor else AppTheme.colors.subtitleColor,
                        style = AppTheme.typography.caption,
                        modifier = Modifier.padding(start = 8.dp))
                }
            }
        }
    }
    // The effect restarts each time keyboardCommand holds a new value, and it also runs once on
    // first composition, so the keyboard is hidden on entry as well.
    LaunchedEffect(key1 = state.keyboardCommand.value) {
        keyboardController?.hide()
    }
    // Keyed on the trigger value, so it runs again each time that value changes; values of zero or
    // below do nothing, so a caller can raise the counter from 0 to 1 to 2 to ask for the keyboard
    // each time.
    LaunchedEffect(key1 = state.confirmCodeState.showKeyboardTrigger.value) {
        if (state.confirmCodeState.showKeyboardTrigger.value > 0) {
            keyboardController?.show()
        }
    }
}

@Preview
@Composable
fun PreviewConfirmationCodeScreen() {
    val previewAppBarState = remember {
        mutableStateOf(
            AppBarState(
                title = mutableStateOf(
                    NativeText.Simple("Phone verification")
                ), onBackAction = mutableStateOf({
                })
            )
        )
    }
    // The line break in the sample title puts the phone number on its own line.
    val previewPhoneTitle = remember {
        mutableStateOf<NativeText>(
            NativeText.Simple( "Enter the code we’ve sent to \n" + "+1 555 0100"))
    }
    val previewResendButtonParams = remember {
        mutableStateOf(
            ResendButtonParams(
                isEnabled = true,
                description = NativeText.Simple("Didn’t receive a code?"),
                text = NativeText.Simple("Resend code"),
                onClick = {}
            )
        )
    }
    // Six empty boxes with a numeric keyboard stand in for a six-digit code.
    val previewTextFieldBoxesParams= remember {
        mutableStateOf(
            TextFieldBoxesParams(
                text = NativeText.Simple(""),
                length = 6,
                keyboardType = KeyboardType.Number
            )
        )
    }
    // phoneSubtitle and showKeyboardTrigger are not passed, so the preview uses the default values
    // ConfirmCodeState gives them.
    val previewConfirmCodeState = ConfirmCodeState(
        phoneTitle = previewPhoneTitle,
        resendButtonParams = previewResendButtonParams,
        textFieldBoxesParams = previewTextFieldBoxesParams
    )
    val previewConfirmationCodeScreenState = ConfirmationCodeScreenState(
        appBarState = previewAppBarState,
        confirmCodeState = previewConfirmCodeState
    )
    // No model is passed, so the default of null is used.
    ConfirmationCodeScreenByState(previewConfirmationCodeScreenState)
}
