/*
 * One composable lambda renders GettDrawerContent from a ui model backed by fresh mutable states:
 * the initial content state, a shown visibility and a drawer height target of 400dp. The model's
 * callbacks either log their argument through Logger or, for height pre-changes, ignore it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp

import unnamed.Logger

// Composable lambda of the GettDrawerContent preview; its callbacks only log what they receive.
internal object `ComposableSingletons$GettDrawerContentKt` {
    internal val `lambda$_1017726755`: @Composable () -> Unit = @Composable {
            // mutableStateOf is called without remember, so each recomposition of this lambda
            // creates new holders reset to these starting values.
            val state = mutableStateOf(DrawerContentState.initial)
            val visibilityState = mutableStateOf(VisibilityState.ShowState.Show)
            // The drawer starts with a target height of 400dp.
            val drawerStateValue =
                mutableStateOf(
                    DrawerState.DrawerHeightState(
                        targetHeight = 400.dp,
                    )
                )

            // DrawerPolicy.DrawerPreviewDefaults supplies the modifier, and testTagScope prefixes
            // the content's test tags.
            GettDrawerContent(
                uiModel = GettDrawerContentUiModel(
                    uiMode = { Logger.log("Drawer UI mode: $it") },
                    state = state,
                    drawerState = drawerStateValue,
                    rootVisibilityState = visibilityState,
                    onStateChanged = { Logger.log("Drawer state: $it") },
                    onHeightPreChange = {},
                    onCollapsedHeight = { Logger.log("Drawer collapsed height: $it") },
                    onExpandedHeight = { Logger.log("Drawer expanded height: $it") },
                ),
                modifier = DrawerPolicy.DrawerPreviewDefaults,
                testTagScope = "PreviewGettContentDrawer",
            )
        }
}
