package unnamed

/** How the ride drawer peeks: its peek height, whether it can be dragged, and whether it opens expanded. */
data class PeekDrawerData(val height: Int, val draggable: Boolean, val expanded: Boolean)
