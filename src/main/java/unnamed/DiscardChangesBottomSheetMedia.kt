package unnamed

/**
 * Server texts of the discard-changes bottom sheet, kept in the user settings; no screen reads a member of it yet.
 */
class DiscardChangesBottomSheetMedia
