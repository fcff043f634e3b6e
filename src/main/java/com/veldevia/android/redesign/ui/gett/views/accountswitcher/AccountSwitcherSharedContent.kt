/*
 * Chooses between the expanded list and the collapsed button by reading state.displayState.value
 * during composition, so each change to it recomposes and swaps the view. The expanded view fades
 * through AnimatedVisibility, while the collapsed button is added or removed at once. The stored
 * scopes, list state and top cut are handed on to both children, which share one
 * AccountSwitcherState.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import unnamed.AccountSwitcherState
import unnamed.DeviceUtils2
import com.mxalbert.sharedelements.SharedElementsRootScope as SharedElementsHost
import com.veldevia.android.redesign.ui.gett.composeables.DisplayState

/**
 * Content of the account switcher: the expanded list fades in while the display state is
 * Expended, and the collapsed icon is shown while it is Collapsed.
 *
 * Clicking the expanded list sets `isSelected` on every option.
 */
internal class AccountSwitcherSharedContent(
    private val state: AccountSwitcherState,
    private val boxScope: BoxScope,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val screenTopCut: Int,
) {
    /**
     * Called as content(host); the align modifiers only take effect when this runs inside the Box
     * whose scope was stored.
     */
    @Composable
    operator fun invoke(sharedElementsHost: SharedElementsHost) {
        // On a change from Expended to Collapsed, the collapsed button appears at once while this
        // view fades out over 300 ms, so both are drawn together for a moment.
        AnimatedVisibility(
            modifier = Modifier.wrapContentSize(),
            enter = fadeIn(
                animationSpec = TweenSpec(durationMillis = 500),
                initialAlpha = 0.0f // Start transparent
            ),
            exit = fadeOut(
                animationSpec = TweenSpec(durationMillis = 300)
            ),
            visible = state.displayState.value == DisplayState.Expended
        ) {
            // Modifier.align exists only in BoxScope, hence with(boxScope); the clickable covers
            // the whole expanded view.
            AccountSwitcherExpanded(
                modifier = with(boxScope) { Modifier.align(Alignment.Center) }.clickable(
                    onClick = { state.options().forEach { it.isSelected.value = true } }
                ),
                state = state,
                listState = listState,
                scope = scope,
                NoOpExpandedAction,
            )
        }

        if (state.displayState.value == DisplayState.Collapsed) {
            AccountSwitcherCollapsed(
                modifier = with(boxScope) {
                    // If isRtl matches the layout direction, TopStart resolves to the right edge
                    // in RTL, so the button stays at the top-right either way.
                    Modifier.align(if (DeviceUtils2.isRtl()) Alignment.TopStart else Alignment.TopEnd)
                }.padding(top = with(LocalDensity.current) {
                    // screenTopCut is in pixels: for example, 90 px at density 3 gives 30 dp, plus
                    // 10 gives 40 dp of top padding.
                    screenTopCut.toDp() + 10.dp
                }, end = 8.dp),
                // The round button shows the selected account's icon; its shared-element key is
                // the collapse marker.
                icon = state.getSelectionIcon(),
                key = state.collapseMarker.value,
                state = state,
                scope = scope,
                onCollapseClicked = {},
            )
        }
    }
}
