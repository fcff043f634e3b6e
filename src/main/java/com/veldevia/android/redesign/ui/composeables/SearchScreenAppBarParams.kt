package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.DimensionDefaults

data class SearchScreenAppBarParams(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val doneActionTitle: MutableState<String> = mutableStateOf(""),
    val onBackAction: () -> Unit = { doNothing() }
) {
    // The done action is shown only when isFulfilled is true and doneActionTitle is non-empty;
    // otherwise the bar carries no action.
    fun buildState(slideOffset: Float, isFulfilled: Boolean, onDoneAction: () -> Unit): AppBarState {
        val action = when {
            isFulfilled && doneActionTitle.value.isNotEmpty() -> {
                ActionState.Action(NativeText.Simple(doneActionTitle.value), true, onDoneAction)
            }

            else -> {
                ActionState.Empty
            }
        }
        // title reuses this instance's holder, so later title changes reach the built bar; the action,
        // the slide offset (as heightScale) and onBackAction get new holders with the values read now.
        return AppBarState(
            title = this.title,
            textAction = mutableStateOf(action),
            heightScale = mutableFloatStateOf(slideOffset),
            constSize = DimensionDefaults.size,
            onBackAction = mutableStateOf(this.onBackAction),
        )
    }

    companion object {
        private fun doNothing() {}
    }
}
