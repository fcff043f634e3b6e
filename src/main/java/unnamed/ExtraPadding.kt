package unnamed

import androidx.compose.ui.unit.LayoutDirection

/**
 * Extra offset, in dp, of an FTU tooltip from its anchor: [start] along the reading direction
 * (negative moves it towards the start) and [top] downwards.
 */
data class ExtraPadding(
    val start: Int = 0,
    val top: Int = 0,
) {
    /** The horizontal offset on screen: [start] as is left-to-right, mirrored right-to-left. */
    fun horizontal(direction: LayoutDirection): Int =
        if (direction == LayoutDirection.Rtl) -start else start

    fun vertical(): Int = top
}
