package unnamed

/** Scrolls the ride drawer's list to a position; the drawer's arrow is hidden when asked. */
data class ScrollToTopData(val position: Int, val shouldHideArrow: Boolean)
