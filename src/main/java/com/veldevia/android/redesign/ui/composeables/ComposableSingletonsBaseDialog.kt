/*
 * Provides composable lambdas held as fields of one object: two empty ones, and two that each
 * render a BasicDialog inside a full-width Column drawn on the theme's surface colour. The two
 * dialog lambdas pass identical title, subtitle, note and link texts and differ only in the first
 * call-to-action label, which is much longer in the second. Every string is converted with
 * toNativeText before it reaches the dialog state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import unnamed.AppTheme
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState

@Suppress("TestFunName")
internal object ComposableSingletonsBaseDialog {
    /**
     * Both empty lambdas emit nothing when invoked.
     */
    val lambda577065818 = composableLambdaInstance(-577065818, false) @Composable {}
    val lambda1887468118 = composableLambdaInstance(1887468118, false) @Composable {}

    val lambda1258877752 = composableLambdaInstance(1258877752, false) @Composable {
        // Modifier order matters: background comes before padding, so the 2 dp inset is filled
        // with the surface colour instead of being left uncoloured.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = AppTheme.colors.surface)
                .padding(2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is the only positional field of BasicDialogState here, and the trailing
            // null is passed positionally as BasicDialog's second argument.
            BasicDialog(
                state = BasicDialogState(
                    "Dialog Title".toNativeText(),
                    subTitle = "Dialog sub title here. this is the dialog body".toNativeText(),
                    note = "Some important comment on the dialog action in order to the user be notice it".toNativeText(),
                    link = "Enter to show server policy".toNativeText(),
                    ctaButtonsState = DialogCtaButtonsState(
                        "Ok".toNativeText(),
                        "Cancel".toNativeText()
                    )
                ),
                null
            )
        }
    }

    val lambda1419847336 = composableLambdaInstance(1419847336, false) @Composable {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = AppTheme.colors.surface)
                .padding(2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BasicDialog(
                state = BasicDialogState(
                    "Dialog Title".toNativeText(),
                    subTitle = "Dialog sub title here. this is the dialog body".toNativeText(),
                    note = "Some important comment on the dialog action in order to the user be notice it".toNativeText(),
                    link = "Enter to show server policy".toNativeText(),
                    ctaButtonsState = DialogCtaButtonsState(
                        "Dialog with overflow text".toNativeText(),
                        "Cancel".toNativeText()
                    )
                ),
                null
            )
        }
    }
}
