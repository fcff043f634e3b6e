/*
 * Shows a LazyColumn of items in a Box, with an optional top overlay and bottom overlay drawn over
 * the list, and reports scroll position to the caller. A nested scroll connection watches each
 * scroll after the list has taken its share and passes two flags to onScrollDirectionChanged. The
 * overlays only read isVisible from elevatedContainer and footerState, so the caller decides what
 * to do with those flags. A flag provided through LocalShouldAnimateIntro is true for the first
 * frame and then turns false.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.gett.composeables.LocalShouldAnimateIntro

import unnamed.AppTheme
import unnamed.ElevatedContainer
import unnamed.FooterState

@Composable
fun <T : Any> StickyHeaderAndFooterLazyColumn(
    modifier: Modifier,
    listState: LazyListState,
    elevatedContainer: ElevatedContainer? = null,
    footerState: FooterState? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    items: List<T>,
    threshold: Dp = 16.dp,
    onScrollDirectionChanged: (Boolean, Boolean) -> Unit = { _, _ -> },
    contentScope: @Composable (item: T, index: Int) -> Unit,
) {
    // Starts true, so items composed in the first frame read true from LocalShouldAnimateIntro.
    val shouldAnimate = remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // Waiting one frame keeps the flag true while the first frame is drawn, before it is
        // cleared.
        withFrameNanos { /* dummy to delay it */ }

        shouldAnimate.value = false
    }

    // The connection below is created once, so it reads the latest isScrollingUp() result through
    // this state rather than the value captured at creation.
    val isScroll = rememberUpdatedState(listState.isScrollingUp())
    // Converts the threshold using the current density; for example, 16.dp at density 2 gives
    // 32px.
    val thresholdPx = with(LocalDensity.current) { threshold.toPx() }

    // Keyed to nothing, so the connection is created once, on the first composition; the scroll
    // direction is read through updated state.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Only observes. It returns Offset.Zero, so none of the leftover scroll is consumed.
             */
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                // Uses bottom padding in dp times 2.5. For example, with an item offset of 1800,
                // size 200 and padding 40, the sum is 2100, which counts as the bottom if
                // viewportEndOffset is at least 2100. With no visible items, the list counts as
                // being at the bottom.
                val isAtBottom = lastVisibleItem?.run {
                    size + offset +
                            (contentPadding.calculateBottomPadding().value * 2.5f) <=
                            listState.layoutInfo.viewportEndOffset
                } ?: true

                // The first flag is true only on item 0 with a scroll offset below thresholdPx,
                // because any later index compares against 0. The second flag is true when the
                // list is short of the bottom or not scrolling up.
                onScrollDirectionChanged(
                    listState.firstVisibleItemScrollOffset < if (listState.firstVisibleItemIndex == 0) thresholdPx.toInt() else 0,
                    !isAtBottom || !isScroll.value
                )

                return Offset.Zero
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Items recompose with false once the flag clears.
        CompositionLocalProvider(LocalShouldAnimateIntro provides shouldAnimate.value) {
            LazyColumn(
                modifier = modifier.nestedScroll(nestedScrollConnection),
                state = listState,
                contentPadding = contentPadding,
            ) {
                // No key is given, so items are identified by their position.
                itemsIndexed(items) { index, item ->
                    contentScope(item, index)
                }
            }
        }
        // Drawn after the list, so it sits on top of it at the top centre. Only the exit uses the
        // container's animation spec.
        if (elevatedContainer != null) {
            // Read here, in composition, so it can be passed to shadow.
            val context = LocalContext.current
            AnimatedVisibility(
                visible = elevatedContainer.isVisible,
                modifier = Modifier
                    .align(Alignment.TopCenter),
                exit = fadeOut(
                    animationSpec = elevatedContainer.animationSpec,
                    targetAlpha = 0f
                )
            ) {
                val elevation = elevatedContainer.elevation
                // A shadow is added only for a positive elevation, with offsetY set to half of it;
                // 8.dp gives a 4.dp offset.
                val shadowModifier = if (elevation > 0.dp) {
                    Modifier.shadow(
                        shape = RoundedCornerShape(0.dp),
                        context = context,
                        shadowSize = elevation,
                        offsetY = elevation / 2f,
                    )
                } else {
                    Modifier
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .then(shadowModifier)
                        .background(AppTheme.colors.background),
                    contentAlignment = Alignment.Center
                ) {
                    elevatedContainer.content()
                }
            }
        }
        // The footer is placed at the bottom centre and drawn last. Its content gets no added
        // background or shadow here.
        if (footerState != null) {
            AnimatedVisibility(
                visible = footerState.isVisible,
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                exit = fadeOut(
                    animationSpec = footerState.animationSpec,
                    targetAlpha = 0f
                )
            ) {
                footerState.content()
            }
        }
    }
}
