package unnamed

/**
 * Where a first-time-use tooltip points on screen, in screen pixels: x is the anchor's horizontal
 * point, y its top edge (the callers read them with getLocationOnScreen).
 */
data class FtuPosition(val x: Int, val y: Int)
