/*
 * Holds one composable lambda that renders Notch in the collapsed panel state inside a full-width
 * box of fixed height.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsNotch {

    internal val `lambda$-1806633949`: @Composable (() -> Unit) = composableLambdaInstance(-1806633949, false) @Composable {
        Notch(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .padding(top = 8.dp, bottom = 8.dp),
            panelState = PanelState.Collapsed,
        )
    } as @Composable (() -> Unit)
}
