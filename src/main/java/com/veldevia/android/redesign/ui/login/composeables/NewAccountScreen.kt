/*
 * Renders the new account screen from its state: a content box for the primary action, a second
 * box only when an optional action is present, and a keyboard hide triggered by a key in the
 * state. NewAccountScreen passes its view model through to NewAccountScreenByState, which accepts
 * a null model. That lets the preview render the screen from state alone, built from remembered
 * mutable states.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.ContentBox
import com.veldevia.android.redesign.ui.composeables.ParcelToolbarState
import unnamed.ContentBoxData
import unnamed.NewAccountActions
import unnamed.NewAccountScreenState

@Composable
fun NewAccountScreen(
    newAccountScreenState: NewAccountScreenState, baseViewModel: BaseViewModel<*>
) {
    NewAccountScreenByState(newAccountScreenState, baseViewModel)
}

@Composable
fun NewAccountScreenByState(state: NewAccountScreenState, model: BaseViewModel<*>? = null) {
    val softKeyboard = LocalSoftwareKeyboardController.current

    // The content lambda ignores its three parameters and takes every text from the current
    // primary action value.
    ComposeActivityWithViewModel(
        model = model, state = state,
    ) { _, _, _ ->
        ContentBox(
            ContentBoxData(
                title = state.actions.primaryAction.value.title,
                subTitle1 = state.actions.primaryAction.value.subTitle1,
                subTitle2 = state.actions.primaryAction.value.subTitle2,
                actionText = state.actions.primaryAction.value.actionText,
                // Reads the current action when clicked
                actionButtonAction = remember(state) {
                    { state.actions.primaryAction.value.actionButtonAction() }
                }
            )
        )
        // When the optional action is null nothing is drawn. remember(it) rebuilds the click
        // lambda only when a different action object arrives, unlike the primary box, whose lambda
        // is kept while state stays the same and looks up the action on each click.
        state.actions.optionalAction.value?.let {
            ContentBox(
                ContentBoxData(
                    title = it.title,
                    subTitle1 = it.subTitle1,
                    subTitle2 = it.subTitle2,
                    actionText = it.actionText,
                    actionButtonAction = remember(it) { { it.actionButtonAction() } }
                )
            )
        }
    }

    // The effect runs on first composition and again each time hideKeyboardKey changes value, so
    // changing the key hides the keyboard; with no keyboard controller the safe call does nothing.
    LaunchedEffect(state.hideKeyboardKey.value) {
        softKeyboard?.hide()
    }
}

@Composable
@Preview
fun PreviewNewAccountScreen() {
    // Each preview state is remembered so that recompositions of the preview keep the same
    // instances.
    val toolbarState =
        remember {
            mutableStateOf(
                ParcelToolbarState(
                    mutableStateOf(NativeText.Resource(R.string.login_new_account_title))
                )
            )
        }
    val createNewAccountState =
        remember {
            mutableStateOf(
                ContentBoxData(
                    title = NativeText.Simple("Start a new account"),
                    subTitle1 = NativeText.Simple(
                        "You’ll lose all of your account information such as credit cards and recent rides"
                    ),
                    subTitle2 = NativeText.Simple(
                        "You’ll be asked to verify your phone number at the next step"
                    ),
                    actionText = NativeText.Simple("Start a new account")
                )
            )
        }
    val contactSupportState =
        remember {
            mutableStateOf(
                ContentBoxData(
                    title = NativeText.Simple("Contact customer care"),
                    subTitle1 = NativeText.Simple(
                        "You believe it’s a mistake? Customer care can help you get back into your account"
                    ),
                    subTitle2 = NativeText.Simple(
                        "Customer care will ask some questions in order to verify your identity"
                    ),
                    actionText = NativeText.Simple("Contact customer care")
                )

            )
        }

    // Both actions are non-null here, so the preview shows two boxes; no view model is passed,
    // which the null default allows.
    val actions = NewAccountActions(createNewAccountState, contactSupportState)

    NewAccountScreenByState(
        state = NewAccountScreenState(toolbarState, actions)
    )
}
