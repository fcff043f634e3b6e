package unnamed

/**
 * Hears the map's own camera moves (the animations the app starts, not the user's gestures):
 * [onInternalUpdate] with false while such a move runs and with true when it has ended.
 */
interface MapInternalUpdates {
    fun onInternalUpdate(isEnd: Boolean)
}
