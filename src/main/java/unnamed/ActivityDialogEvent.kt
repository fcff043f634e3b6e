package unnamed

/**
 * A dialog that the activity shows as a legacy bottom sheet (UiStateManager.onLegacyBottomSheetState):
 * the app update dialogs. A mandatory update offers only its [MandatoryUpdateDialog.button]; an
 * optional one offers to update ([OptionalUpdateDialog.positiveButton]) or to go on
 * ([OptionalUpdateDialog.secondaryButton]).
 */
sealed class ActivityDialogEvent {
    abstract val title: String
    abstract val message: String

    data class MandatoryUpdateDialog(
        override val title: String,
        override val message: String,
        val button: UpdateDialogButton,
    ) : ActivityDialogEvent()

    data class OptionalUpdateDialog(
        override val title: String,
        override val message: String,
        val positiveButton: UpdateDialogButton,
        val secondaryButton: UpdateDialogButton,
    ) : ActivityDialogEvent()
}
