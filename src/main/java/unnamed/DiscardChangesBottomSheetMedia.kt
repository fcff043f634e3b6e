package unnamed

/**
 * Server texts of the discard-changes bottom sheet, kept in the user settings
 * ("discard_changes_bottom_sheet_media", snake_case keys): its title, text and the two button
 * labels. A text the server does not send stays empty.
 */
class DiscardChangesBottomSheetMedia(
    val title: String = "",
    val text: String = "",
    val positiveButton: String = "",
    val negativeButton: String = "",
)
