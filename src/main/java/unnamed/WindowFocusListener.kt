package unnamed

/**
 * hasFocus is true when the window gains focus.
 */
interface WindowFocusListener {
  /**
   * Called when the window focus changes.
   */
  fun onWindowFocusChanged(hasFocus: Boolean)
}
