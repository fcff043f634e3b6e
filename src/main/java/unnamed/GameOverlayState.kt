/*
 * The overlay is either hidden or shown with open and close callbacks.
 */
package unnamed

sealed class GameOverlayState {

    data object Hide : GameOverlayState()

    data class Show(
        val onOpenGameCallback: () -> Unit,
        val onCloseCallback: () -> Unit
    ) : GameOverlayState()
}
