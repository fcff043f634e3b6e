package unnamed

/**
 * Fixed layout measures of the price breakdown sheet: the gap in dp between the status bar and
 * the top of the sheet, which PriceBreakDownBottomView takes off the screen height.
 */
object Dimensions {

    private const val TOP_OFFSET_DP = 24f

    @JvmStatic
    fun getTopOffsetDp(): Float = TOP_OFFSET_DP
}
