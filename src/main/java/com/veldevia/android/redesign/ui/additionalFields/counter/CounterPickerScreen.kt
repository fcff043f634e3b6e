/*
 * Renders a counter picker full screen, with a call-to-action button pinned to its bottom. Both
 * are driven by the state objects held in CounterPickerScreenState. A preview fills sample state
 * and shows the screen.
 */
package com.veldevia.android.redesign.ui.additionalFields.counter

import android.util.Range
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.CounterPickerScreenState
import unnamed.CounterPickerState

@Composable
fun CounterPickerScreen(state: CounterPickerScreenState, model: BaseViewModel<*>? = null) {
    // The view model may be null. The insets, sheet state and scope handed to this lambda go
    // unused.
    ComposeActivityWithViewModel(model, state) { insets, sheetState, scope ->
        Box(modifier = Modifier
            .fillMaxSize(), contentAlignment = Alignment.TopStart,

        ) {
            // Drawn first in the box, so the button added after it sits on top wherever they
            // overlap.
            CounterPicker(
                modifier = Modifier, state.counterPickerState, true,
            )
            // The background is applied before imePadding and padding, so the theme colour also
            // covers the keyboard inset and the 16dp margin. imePadding lifts the button above an
            // open keyboard.
            CtaBtn(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
                .background(AppTheme.colors.background)
                .imePadding()
                .padding(16.dp), state.ctaButtonState)
        }

    }
}

@Preview
@Composable private fun PreviewCounterPickerScreen() {
    val state = CounterPickerState()
    state.counterTitle.value = "Number of passengers".toNativeText()
    state.currentPick.value = 0
    // android.util.Range includes both ends, so this allows 4 through 8.
    state.pickerRange.value = Range(4,8)
    state.note.value = "If a large vehicle isn’t available, you might get two standard vehicles instead.".toNativeText()
    val button = CtaButtonState.build(CtaButtonType.Secondary, "Save".toNativeText())
    val rezult = CounterPickerScreenState(state, button)
    GettThemePreview {
        CounterPickerScreen(rezult)
    }
}
