package unnamed

/**
 * Cancelable Dialog parameters.
 *
 * @property isCancelable flag to make dialog cancelable. default is true
 * @property onDismissRequest is action triggered on dismiss dialog
 * @property onBackClickWhenDisabled is action triggered when dialog is not cancelable and user tries to close dialog via back button, by default it is noop
 */
data class AppDialogCancelableParams(
    val isCancelable: Boolean = true,
    val onDismissRequest: () -> Unit = ::noOpDismissAction,
    val onBackClickWhenDisabled: () -> Unit = ::noOpBackClickAction,
) {
    /**
     * Named no-op functions serve as the default callbacks, so omitting either argument means that
     * event does nothing.
     */
    companion object {
        private fun noOpDismissAction() = Unit
        private fun noOpBackClickAction() = Unit
    }
}
