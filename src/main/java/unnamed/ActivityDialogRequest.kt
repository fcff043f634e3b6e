package unnamed

/**
 * What a screen asks its UiStateManager to do with the XML bottom sheet / popup: show one with the
 * given parameters, or close the one on screen.
 */
sealed class ActivityDialogRequest {

    /** Shows a popup or bottom sheet built from params. */
    data class ShowPopupAction(val params: RaiseBottomSheetParams) : ActivityDialogRequest()

    /** Closes the popup or bottom sheet that is showing. */
    data object CloseAction : ActivityDialogRequest()
}
