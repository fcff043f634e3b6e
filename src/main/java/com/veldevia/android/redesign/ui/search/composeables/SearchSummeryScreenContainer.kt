/*
 * Shows a screen where the user names an address, with a text field for the name above a read-only
 * address text, hosted in ComposeActivityWithViewModel with an optional view model. The container
 * links the name field's change callback to a remembered validity flag. That flag decides whether
 * the app bar's text action is enabled, and the action passes the current name text to the state's
 * onAction. A preview renders the screen with sample values and no model.
 */
package com.veldevia.android.redesign.ui.search.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.GettTextView
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AddressBarState
import unnamed.GettTextViewState
import unnamed.TextFieldState

/**
 * State here is built with plain mutableStateOf outside remember, so this lint check is silenced
 * for the preview.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewSummeryScreenContainer() {
    GettThemePreview {
        SearchSummeryScreenContainer(
            state = AddressBarState(
                appBarState = mutableStateOf(AppBarState()),
                addressName = mutableStateOf(TextFieldState().apply {
                    // A non-empty starting name makes the preview open with the app bar action
                    // enabled.
                    field.value.textValue.value = TextFieldValue("Some Name")
                }),
                addressText = mutableStateOf(GettTextViewState(mutableStateOf(NativeText.Simple("Some Address")))),
                onAction = {}
            ),
            model = null
        )
    }

}

@Composable
fun SearchSummeryScreenContainer(state: AddressBarState, model: BaseViewModel<*>?) {

    // Computed once, on first composition, from the field's current text. After that only the
    // callback below updates it, so clearing the field to "" sets it to false.
    val isValidName = remember { mutableStateOf(state.addressName.value.field.value.textValue.value.text.isNotEmpty()) }
    // Reassigned on every recomposition, replacing any callback already stored in the shared field
    // state. Because isValidName is read below, a change to it recomposes and rebuilds the action
    // with the new enabled flag.
    state.addressName.value.field.value.onValueChanged.value = { newText ->
        isValidName.value = newText.isNotEmpty()
    }
    // The app bar action is enabled only while a name is entered
    state.appBarState.value.textAction.value = ActionState.Action(
        NativeText.Simple(state.actionName.value),
        isValidName.value,
        { state.onAction.invoke(state.addressName.value.field.value.textValue.value.text) },
    )
    ComposeActivityWithViewModel(
        model = model,
        state = state,
    ) { _, _, _ ->
        Column(modifier = Modifier.padding(16.dp)) {
            GettTextField(
                TitleRowState.WithTitleAndError(
                    state = state.addressName.value,
                ))
            // Zero padding, because the surrounding Column already applies 16.dp.
            GettTextView(state = state.addressText.value, values = PaddingValues(0.dp))
        }
    }
}
