package unnamed

/** What an order-flow bottom sheet (BaseBottomSheetView) tells the screen that opened it. */
interface BottomSheetCallbacks {
    /** The sheet asks to be closed. */
    fun onClose()
}
