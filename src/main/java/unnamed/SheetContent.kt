package unnamed

/**
 * What a screen asks its bottom sheet to show: the sheet's data (the date picker, offset or policy
 * data the screen built) and the number of the sheet kind that shows it.
 */
data class SheetContent(val data: Any, val type: Int)
