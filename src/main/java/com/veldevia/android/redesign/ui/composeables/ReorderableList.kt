/*
 * Shows a vertical list in which some rows can be reordered by dragging, built on the burnoutcrew
 * reorderable library and a LazyColumn. ReorderableList creates the library's drag state. It
 * converts the library's positions into ItemPosition and forwards moves, plus the optional
 * drag-over check, to the caller's ReorderableListState. It then picks a row composable for each
 * item subtype. Draggable rows get a shadow that animates while dragged, a drag handle and an
 * optional delete icon. Fixed rows are plain clickable icon-and-title rows, and both kinds expand
 * or collapse as their visibility state changes.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import org.burnoutcrew.reorderable.ItemPosition as ReorderItemPosition
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable
import unnamed.ItemPosition
import unnamed.ReorderableListState
import unnamed.AppTheme

@Composable
fun ReorderableList(
    modifier: Modifier = Modifier,
    state: ReorderableListState,
) {
    // Rows are drawn from state.items, so a move appears on screen only if state.onMove changes
    // that list. When canDragOver is null, null is passed to the library instead of a wrapper.
    val reorderState = rememberReorderableLazyListState(
        onMove = { from, to -> state.onMove(from.toItemPosition(), to.toItemPosition()) },
        canDragOver = state.canDragOver?.let { canDragOver ->
            { over: ReorderItemPosition, dragging: ReorderItemPosition ->
                canDragOver(over.toItemPosition(), dragging.toItemPosition())
            }
        }
    )

    // The column must use reorderState.listState so that the drag modifier and the list share the
    // same scroll and item information.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .reorderable(reorderState),
        state = reorderState.listState
    ) {
        // ReorderableItem below is matched by the same key, so keys must be unique and must stay
        // with their item across moves. Returning null as contentType puts every row into one
        // reuse pool.
        items(
            items = state.items,
            key = { it.key },
            contentType = { null },
            itemContent = { item ->
                when (item) {
                    is DraggableItem.DraggableItemIconTextAction ->
                        ReorderableItem(reorderState, key = item.key) { isDragging ->
                            val animatedScale = animateDpAsState(if (isDragging) 8.dp else 0.dp)

                            // A hidden row collapses and fades but its item stays in state.items,
                            // so it keeps its key and index for moves.
                            AnimatedVisibility(
                                visible = item.isVisible.value,
                                enter = expandVertically() + fadeIn(),
                                exit = shrinkVertically() + fadeOut()
                            ) {

                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {

                                    DraggableItemIconTextAction(
                                        item = item,
                                        shadowElevation = animatedScale,
                                        reorderState = reorderState,
                                    )
                                    // Gap between draggable items, none after the last one
                                    if (state.items.filterIsInstance<DraggableItem.DraggableItemIconTextAction>()
                                            .last() != item
                                    ) {
                                        // The gap is skipped only for the last draggable item.
                                        // With the mock data, rows "1" and "2" get the 8dp gap,
                                        // and row "3" does not, even though "Add a stop" follows
                                        // it.
                                        Spacer(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(8.dp)
                                        )
                                    }
                                }
                            }

                        }

                    is DraggableItem.NonDraggableItem ->
                        AnimatedVisibility(
                            visible = item.isVisible.value,
                            enter = expandVertically() + fadeIn(),
                            exit = shrinkVertically() + fadeOut()
                        ) {
                            NonDraggableItem(
                                item = item
                            )
                        }
                }
            }
        )
    }
}

// The reorder library's row position, as the list state's callbacks take it.
private fun ReorderItemPosition.toItemPosition() = ItemPosition(index, key)

/**
 * Fixed row laid out like a draggable card but with no border, shadow or handle. Its title uses
 * bodyStrong instead of body, and a click passes the item itself to its onClick.
 */
@Composable
private fun NonDraggableItem(
    item: DraggableItem.NonDraggableItem,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 36dp end padding matches the draggable cards, so the text lines up across both row
        // kinds. The clip comes before clickable to keep the ripple inside the rounded corners.
        // The padding comes after it, so the padded area still responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 36.dp)
                .heightIn(min = 48.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable { item.onClick(item) }
                .padding(start = 12.dp, end = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(item.iconRes.value.iconResourceId),
                contentDescription = item.iconAccessibility.value
            )
            Text(
                text = item.title.value,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.bodyStrong
            )
        }
    }
}

/**
 * The Box stacks the card and the delete icon. The icon is aligned to the Box's end, inside the
 * 36dp the card leaves free through its end padding, so it sits beside the card rather than on top
 * of it.
 */
@Composable
private fun DraggableItemIconTextAction(
    item: DraggableItem.DraggableItemIconTextAction,
    shadowElevation: State<Dp>,
    reorderState: ReorderableLazyListState,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        contentAlignment = Alignment.Center
    ) {
        val shape = RoundedCornerShape(12.dp)
        // The shadow, background, border and clip all use the same shape, so the shadow follows
        // the rounded outline. Reading shadowElevation.value here lets the animated elevation
        // redraw the shadow while the row is dragged.
        Row(
            modifier = Modifier
                .padding(end = 36.dp)
                .heightIn(min = 48.dp)
                .shadow(shape, LocalContext.current, true, shadowElevation.value)
                .background(AppTheme.colors.background, shape)
                .border(BorderStroke(1.dp, AppTheme.colors.outline), shape)
                .clip(shape)
                .clickable { item.onClick(item) }
                .padding(start = 12.dp, end = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and title take 90% of the card's width, leaving the remaining space at the
            // end for the drag handle.
            Row(
                modifier = Modifier.fillMaxWidth(0.9f),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconText(item.iconRes.value)
                Text(
                    text = item.title.value,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body
                )
            }
            // detectReorder is attached only to the handle below, so a row whose isDraggable is
            // false cannot start a drag at all.
            if (item.isDraggable.value) {
                // Drag handle: touches here start reordering instead of clicking the item
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .disableClickAndRipple()
                ) {
                    // Only this 24dp icon starts a drag, so taps elsewhere on the card still reach
                    // the card's click handler.
                    Image(
                        painter = painterResource(R.drawable.ic_operation_drag_indicator),
                        contentDescription = "drag to reorder",
                        modifier = Modifier
                            .size(24.dp)
                            .detectReorder(reorderState)
                            .align(Alignment.CenterEnd),
                        colorFilter = ColorFilter.tint(AppTheme.colors.iconSecondary)
                    )
                }
            }
        }
        // The delete icon is drawn only when deleteIconRes holds a non-null value, and its click
        // passes the item to onDeleteClick. In the mock, the pickup row has no delete icon and the
        // two drop-off rows do.
        item.deleteIconRes.value?.let { deleteIconRes ->
            Icon(
                painter = painterResource(deleteIconRes),
                contentDescription = "delete",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(24.dp)
                    .clickable { item.onDeleteClick(item) },
                tint = AppTheme.colors.iconPrimary
            )
        }
    }
}

/**
 * Preview of the list using the mock state below. Because the mock's onMove does nothing, dropping
 * a dragged row leaves the displayed order unchanged.
 */
@Composable
@Preview
private fun ReorderableListPreviewRoute() {
    ReorderableList(
        state = routeListStateMock
    )
}

/**
 * Mock data: three draggable rows with keys "1" to "3", followed by a fixed "Add a stop" row with
 * key "4". Every row's visibility starts as true, and its click handlers do nothing.
 */
val routeListStateMock: ReorderableListState = ReorderableListState(
    listOf(
        DraggableItem.DraggableItemIconTextAction(
            _iconRes = mutableStateOf(ImageState.ResourceState(R.drawable.ic_navigation_pickup, "")),
            _key = "1",
            _title = mutableStateOf("12 Maple Street"),
            _isVisible = mutableStateOf(true),
            _isDraggable = mutableStateOf(true),
            onClick = { }
        ),
        DraggableItem.DraggableItemIconTextAction(
            _iconRes = mutableStateOf(ImageState.ResourceState(R.drawable.ic_map_markers_dropoff, "")),
            deleteIconRes = mutableStateOf(R.drawable.ic_operation_invalid),
            _key = "2",
            _title = mutableStateOf("40 Birch Lane"),
            _isVisible = mutableStateOf(true),
            _isDraggable = mutableStateOf(true),
            onClick = { }
        ),
        DraggableItem.DraggableItemIconTextAction(
            _iconRes = mutableStateOf(ImageState.ResourceState(R.drawable.ic_map_markers_dropoff, "")),
            deleteIconRes = mutableStateOf(R.drawable.ic_operation_invalid),
            _key = "3",
            _title = mutableStateOf("Civic Hall"),
            _isVisible = mutableStateOf(true),
            _isDraggable = mutableStateOf(true),
            onClick = { }
        ),
        DraggableItem.NonDraggableItem(
            _iconRes = ImageState.ResourceState(R.drawable.ic_map_markers_dropoff, ""),
            _key = "4",
            _title = "Add a stop",
            onClick = { }
        )
    ),
    onMove = { _, _ -> }
)
