package unnamed

/**
 * The route list of the edit-route screen: [isInitial] until the route is loaded, then the
 * reorderable list; [onHeightChanged] receives the list card's height in pixels.
 */
data class EditRouteListState(
    val isInitial: Boolean,
    val reorderableListState: ReorderableListState?,
    val onHeightChanged: (Int) -> Unit,
)
