/*
 * Immutable state for a reorderable list: items, a move callback and an optional drag-over filter.
 */
package unnamed

import com.veldevia.android.redesign.ui.composeables.DraggableItem

data class ReorderableListState(val items: List<DraggableItem>, val onMove :((ItemPosition, ItemPosition)-> Unit), val canDragOver: ((item: ItemPosition, over: ItemPosition) -> Boolean)? = null)
