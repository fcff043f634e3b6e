package unnamed

/**
 * How far a tooltip stands from its view, in dp along its position (negative: overlapping the view;
 * the order button's tooltip uses -11).
 */
data class TooltipOffset(val dp: Int)
