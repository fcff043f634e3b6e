package com.veldevia.android.redesign.ui.search.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.GettTextView
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AddressBarState

/**
 * The preview builds state with mutableStateOf outside remember, so that lint check is turned off
 * for the preview only.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewSummeryScreenContainer() {
    GettThemePreview {
        SearchSummeryScreenContainer(
            state = AddressBarState(
                mutableStateOf("Some Name"),
                mutableStateOf(NativeText.Simple("Some Address"))
            ),
            model = null
        )
    }

}

/**
 * model may be null, as the preview passes it. It is handed to ComposeActivityWithViewModel as is.
 */
@Composable
fun SearchSummeryScreenContainer(state: AddressBarState, model: BaseViewModel<*>?) {

    // Set once from the current text, so a prefilled name starts enabled and an empty one
    // disabled. Later changes arrive only through the callback below.
    val isValidName = remember { mutableStateOf(state.addressName.value.searchBoxState.value.textValueState.value.text.isNotEmpty()) }
    // This is reassigned on every recomposition and replaces any handler already stored in this
    // state.
    state.addressName.value.searchBoxState.value.onValueChangedState.value = { newText ->
        isValidName.value = newText.isNotEmpty()
    }
    // The app bar action is enabled only while a name is entered
    state.appBarState.value.textAction.value = ActionState.Action(
        title = NativeText.Simple(state.actionName.value),
        enabled = isValidName.value,
        onAction = { state.onAction.invoke(state.addressName.value.searchBoxState.value.textValueState.value.text) },
    )
    ComposeActivityWithViewModel(
        model = model,
        addressBar = state,
    ) { _, _, _ ->
        Column(modifier = Modifier.padding(16.dp)) {
            GettTextField(
                TitleRowState.WithTitleAndError(
                    state = state.addressName.value,
                ))
            GettTextView(text = state.addressText.value, paddings = PaddingValues(0.dp)) {}
        }
    }
}
