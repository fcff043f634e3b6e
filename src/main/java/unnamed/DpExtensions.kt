package unnamed

/**
 * Density-independent pixels to pixels with the device's display density (DisplayUtils.dpToPx),
 * for view code that lays out in pixels: `16.dp()` (GenericDrawerSheet) and `300.dp` (GameActivity).
 */
fun Int.dp(): Int = DisplayUtils.dpToPx(this)

val Int.dp: Int
    get() = DisplayUtils.dpToPx(this)
