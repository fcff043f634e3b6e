package unnamed

/**
 * Told when a bottom sheet's content asks to close, so the host can dismiss the sheet.
 */
interface CloseCallbacks {
    fun onClose()
}
