package unnamed

/**
 * Where the map's dude (the pickup pin figure, Dude) sits: its bottom and top padding in pixels;
 * Dude clamps negative values to 0.
 */
data class DudePaddingParams(
    val bottomPadding: Int = 0,
    val topPadding: Int = 0,
)
