package unnamed

/**
 * Position of an item: its index and its key.
 */
data class ItemPosition(val index: Int, val key: Any?)
