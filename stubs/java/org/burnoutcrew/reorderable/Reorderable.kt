/*
 * Small replacement of the drag-to-reorder part of org.burnoutcrew.composereorderable (package
 * org.burnoutcrew.reorderable), which no registry here serves. It holds only the members the app calls
 * (redesign/ui/composeables/ReorderableList.kt): rememberReorderableLazyListState, ReorderableLazyListState,
 * Modifier.reorderable, Modifier.detectReorder, LazyItemScope.ReorderableItem and ItemPosition. It is built on
 * Compose foundation alone (LazyListState layout info and pointer input):
 * - a touch that goes down on a detectReorder handle starts a drag at once (no long press);
 * - the list (Modifier.reorderable) follows that pointer, moves the dragged row with the finger and calls onMove
 *   as soon as the row's middle passes the middle of a neighbour that canDragOver accepts;
 * - near the list's edges the list scrolls along with the finger.
 */
package org.burnoutcrew.reorderable

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex

/** Position of a list row: its index in the list and its key. */
data class ItemPosition(val index: Int, val key: Any?)

/**
 * Drag state of one LazyColumn. [listState] must be the state of the list that carries [reorderable].
 * onMove(from, to) must move the row in the caller's data; canDragOver(draggedOver, dragging) says whether the
 * dragged row may take the place of another row.
 */
class ReorderableLazyListState internal constructor(
    val listState: LazyListState,
    private val onMove: (ItemPosition, ItemPosition) -> Unit,
    private val canDragOver: (ItemPosition, ItemPosition) -> Boolean,
) {
    /** Key of the row being dragged, null when no drag runs. */
    var draggingItemKey by mutableStateOf<Any?>(null)
        private set

    /** Pointer that went down on a drag handle; the list's gesture picks it up. */
    internal var handlePointer: PointerId? = null

    // Where the dragged row's top stood in the viewport when the drag began, and how far the finger went since.
    private var dragStartOffset = 0
    private var draggedDelta by mutableFloatStateOf(0f)

    // The dragged row's index when the last onMove was sent; no new move until the list has laid the row out
    // at its new index (a scroll alone gives a new layout but not yet the moved data).
    private var indexAtMove: Int? = null

    /** How far the dragged row is drawn away from its slot, so that it stays under the finger. */
    internal val draggingItemTranslation: Float
        get() {
            val info = draggingItemInfo() ?: return 0f
            return dragStartOffset + draggedDelta - info.offset
        }

    private fun draggingItemInfo(): LazyListItemInfo? {
        val key = draggingItemKey ?: return null
        return listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }
    }

    /** Starts a drag of the row under [y] (list coordinates); false when no row is there. */
    internal fun onDragStart(y: Float): Boolean {
        val layoutInfo = listState.layoutInfo
        val offset = y.toInt() + layoutInfo.viewportStartOffset
        val info = layoutInfo.visibleItemsInfo.firstOrNull { offset in it.offset until it.offset + it.size }
            ?: return false
        draggingItemKey = info.key
        dragStartOffset = info.offset
        draggedDelta = 0f
        indexAtMove = null
        return true
    }

    internal fun onDrag(dy: Float) {
        if (draggingItemKey == null) return
        draggedDelta += dy
        scrollAtEdges()
        val layoutInfo = listState.layoutInfo
        val dragging = draggingItemInfo() ?: return
        if (dragging.index == indexAtMove) return
        indexAtMove = null
        val top = dragStartOffset + draggedDelta
        val middle = top + dragging.size / 2f
        val draggingPosition = ItemPosition(dragging.index, dragging.key)
        val candidates = layoutInfo.visibleItemsInfo.filter { other ->
            val otherMiddle = other.offset + other.size / 2f
            val passed = if (other.index > dragging.index) middle > otherMiddle else other.index < dragging.index && middle < otherMiddle
            passed && canDragOver(ItemPosition(other.index, other.key), draggingPosition)
        }
        // The candidates all lie on one side of the row. Past several rows at once: take the farthest, so the
        // row lands where the finger is.
        val first = candidates.firstOrNull() ?: return
        val target = if (first.index > dragging.index) candidates.maxBy { it.index } else candidates.minBy { it.index }
        indexAtMove = dragging.index
        onMove(draggingPosition, ItemPosition(target.index, target.key))
    }

    internal fun onDragEnd() {
        draggingItemKey = null
        draggedDelta = 0f
        indexAtMove = null
    }

    // When the dragged row leaves the viewport, scroll the list by the part that stands out (at most MAX_SCROLL px
    // per pointer move). The row stays under the finger while the rows around it move by.
    private fun scrollAtEdges() {
        val dragging = draggingItemInfo() ?: return
        val layoutInfo = listState.layoutInfo
        val top = dragStartOffset + draggedDelta
        val bottom = top + dragging.size
        val overshoot = when {
            top < layoutInfo.viewportStartOffset -> top - layoutInfo.viewportStartOffset
            bottom > layoutInfo.viewportEndOffset -> bottom - layoutInfo.viewportEndOffset
            else -> return
        }.coerceIn(-MAX_SCROLL, MAX_SCROLL)
        listState.dispatchRawDelta(overshoot)
    }

    private companion object {
        const val MAX_SCROLL = 40f
    }
}

/** The reorder state of a LazyColumn; use its [ReorderableLazyListState.listState] as the list's state. */
@Composable
fun rememberReorderableLazyListState(
    onMove: (ItemPosition, ItemPosition) -> Unit,
    canDragOver: ((draggedOver: ItemPosition, dragging: ItemPosition) -> Boolean)? = null,
): ReorderableLazyListState {
    val listState = rememberLazyListState()
    val currentOnMove by rememberUpdatedState(onMove)
    val currentCanDragOver by rememberUpdatedState(canDragOver)
    return remember(listState) {
        ReorderableLazyListState(
            listState = listState,
            onMove = { from, to -> currentOnMove(from, to) },
            canDragOver = { over, dragging -> currentCanDragOver?.invoke(over, dragging) ?: true },
        )
    }
}

/**
 * Put on the LazyColumn: follows a pointer that went down on a [detectReorder] handle and drags the row under it.
 * The handle lies inside the list, so it sees the down first (main pass runs from the inner node outwards); the
 * moves are taken in the initial pass and consumed, so the list does not scroll under the drag.
 */
fun Modifier.reorderable(state: ReorderableLazyListState): Modifier = pointerInput(state) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false)
        if (state.handlePointer != down.id) return@awaitEachGesture
        state.handlePointer = null
        if (!state.onDragStart(down.position.y)) return@awaitEachGesture
        try {
            while (true) {
                val change = awaitPointerEvent(PointerEventPass.Initial).changes.firstOrNull { it.id == down.id }
                if (change == null || !change.pressed) break
                state.onDrag(change.position.y - change.previousPosition.y)
                change.consume()
            }
        } finally {
            state.onDragEnd()
        }
    }
}

/** Put on a row's drag handle: a touch that goes down here starts dragging the row. */
fun Modifier.detectReorder(state: ReorderableLazyListState): Modifier = pointerInput(state) {
    awaitEachGesture {
        state.handlePointer = awaitFirstDown(requireUnconsumed = false).id
    }
}

/**
 * A row of a reorderable LazyColumn ([key] must be the key the row has in the list). The dragged row is drawn
 * above the others and follows the finger; the others slide to their new places.
 */
@Composable
fun LazyItemScope.ReorderableItem(
    reorderableState: ReorderableLazyListState,
    key: Any?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(isDragging: Boolean) -> Unit,
) {
    val isDragging = key != null && key == reorderableState.draggingItemKey
    val itemModifier = if (isDragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer { translationY = reorderableState.draggingItemTranslation }
    } else {
        Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
    }
    Box(modifier = modifier.then(itemModifier)) {
        content(isDragging)
    }
}
