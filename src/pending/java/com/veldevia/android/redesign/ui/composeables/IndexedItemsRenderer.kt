/*
 * Draws one class-list entry and routes its events: while the guard is set events are dropped,
 * otherwise they go to the shared click handler and then up to the outer callback. A click on an
 * item that is only partly on screen either fires the zero-offset callback, when no swipe offset
 * applies, or launches a scroll that brings the item into view.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders the class list item at [index].
 * A click on a partially visible or hidden item either triggers the zero offset callback
 * or scrolls the item into view.
 */
@Composable
private fun LazyItemScope.IndexedItemsRenderer(
    items: List<ClassListItemState>,
    index: Int,
    swipeOffset: MutableState<Float>,
    onOffsetChanged: (Int, Dp) -> Unit,
    clickGuard: MutableState<Boolean>,
    listState: LazyListState,
    selectedIndex: MutableState<Int>,
    onItemEvent: MutableState<(ClassItemEvent) -> Unit>,
    onZeroOffsetClick: MutableState<(() -> Unit)?>,
    coroutineScope: CoroutineScope,
    isHandling: MutableState<Boolean>
    ) {
    val item = items[index]
    // For a one-item list, index 0 is both first and last.
    val isLast = index == items.size - 1
    ClassListItem(
        item = item,
        index = index,
        isLast = isLast,
        swipeXAnim = swipeOffset,
        onOffsetChanged = { newOffset ->
            onOffsetChanged(index, newOffset)
        },
        onItemEvent = { event ->
            if (clickGuard.value) return@ClassListItem
            val clickedPosition = (event as? ClassItemEvent.Clicked)
                ?.clickedPosition
                ?.takeIf { isItemPartiallyVisibleOrHidden(listState, it) }
            handleClick(
                event,
                items,
                selectedIndex,
                swipeOffset.value,
                isHandling,
                clickedPosition != null,
            )
            onItemEvent.value(event) // propagate event up

            clickedPosition?.let {
                // Only exactly 0f selects the callback; any other offset, however small, scrolls
                // instead.
                if (swipeOffset.value == 0f) {
                    onZeroOffsetClick.value?.invoke()
                } else {
                    // The scroll animation suspends, so it runs in the passed scope instead of the
                    // event handler.
                    coroutineScope.launch {
                        animateScrollToShowItem(listState, it)
                    }
                }
            }
        }
    )
}
