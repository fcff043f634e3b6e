/*
 * Wraps a LazyColumn so that scrolling while its last item fits in the viewport calls onRefresh,
 * and the list then slides up to reveal a refresh area underneath it. A nested scroll connection
 * checks each scroll delta and fires the callback. The caller flips refreshState, which drives a
 * 300 ms transition that shifts the list up by refreshOffset while the bottom-aligned refresh
 * column takes that same height. Once the transition settles back to false away from the top, the
 * list is scrolled a further fixed distance.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import unnamed.AppTheme

@Composable
fun PullToRefreshLazyColumn(
    modifier: Modifier,
    listState: LazyListState,
    refreshState: MutableState<Boolean>,
    refreshOffset: Dp,
    onRefresh: () -> Unit,
    refreshContent: @Composable () -> Unit,
    lazyColumnScope: LazyListScope.() -> Unit
) {
    val isScrollingUp = listState.isScrollingUp()

    // True only while the first visible item index is 0; it gates the scroll that follows a
    // finished refresh.
    val isAtTop = derivedStateOf { listState.firstVisibleItemIndex == 0 }

    // isScrollingUp is captured as a plain value, so it is a key: the connection is rebuilt
    // whenever it changes, or it would keep a stale direction.
    val nestedScrollConnection = remember(isScrollingUp, onRefresh) {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset, available: Offset, source: NestedScrollSource
            ): Offset {
                // Treats the list as ending inside the viewport when its last visible item's
                // offset plus size reaches no further than viewportEndOffset; an empty list counts
                // as true.
                val lastItemVisibleInViewport =
                    listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
                        (it.size + it.offset) <= listState.layoutInfo.viewportEndOffset
                    } ?: true

                // This runs on every post-scroll delta, so onRefresh may be called several times
                // in one gesture while the condition holds.
                if (lastItemVisibleInViewport && isScrollingUp) {
                    onRefresh()
                }

                // Consumes nothing, so parent scroll handling still receives the full remaining
                // delta.
                return Offset.Zero
            }
        }
    }

    // Remembered so the transition keeps its current state across recompositions; only its target
    // is updated from refreshState below.
    val state = remember {
        MutableTransitionState(false)
    }
    state.targetState = refreshState.value
    val transition = updateTransition(transitionState = state, label = "listTransition")

    // Animates between 0 and refreshOffset in pixels, e.g. 48.dp at density 2 gives 0 to 96 px
    // over 300 ms.
    val listOffset by transition.animateFloat(
        transitionSpec = { tween(300) }, label = "listOffsetTransition"
    ) { if (it) with(LocalDensity.current) { refreshOffset.toPx() } else 0f }

    // Once the refresh has finished and the list is no longer at the top, scroll further down
    if (!state.targetState && !state.currentState && !refreshState.value && !isAtTop.value) LaunchedEffect(key1 = true) {
        // Passes the dp number as pixels, so 48.dp scrolls 96 px. Because the effect sits inside
        // the condition, it launches again each time the condition becomes true.
        listState.animateScrollBy(refreshOffset.value * 2)
    }

    // zIndex 1 draws this surface above its siblings in the parent layout.
    Surface(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .zIndex(1f)
    ) {
        //Content
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {

            //Refresh Content
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomEnd)
                    .height(if (refreshState.value) refreshOffset else 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Drawn first, so the opaque list box covers it until the negative offset lifts
                // the list.
                refreshContent()
            }

            //List
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .offset { IntOffset(0, -listOffset.roundToInt()) }
                    .background(AppTheme.colors.background)
            ) {
                // The caller's modifier applies to the list itself, not to the outer surface.
                LazyColumn(
                    modifier = modifier.nestedScroll(
                        connection = nestedScrollConnection
                    ),
                    state = listState,
                    content = lazyColumnScope
                )
            }
        }
    }
}
