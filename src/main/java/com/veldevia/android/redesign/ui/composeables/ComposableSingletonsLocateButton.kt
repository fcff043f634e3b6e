/*
 * Holds one composable lambda that renders LocateButton with a LocateButtonState built from its
 * default constructor arguments.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsLocateButton {

    internal val `lambda$369075173`: @Composable (() -> Unit) = composableLambdaInstance(369075173, false) @Composable {
        LocateButton(
            state = LocateButtonState(),
        )
    } as @Composable (() -> Unit)
}
