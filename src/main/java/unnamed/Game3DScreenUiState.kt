package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect

/**
 * State of the Compose overlays of the 3D waiting-for-the-driver game (Game3DScreen), written by
 * Game3DActivity. pickupCount and crashCount grow by one per pickup / crash; each new value
 * replays the pickup popup / crash flash. The starter (tap-to-start layer and instructions toast)
 * shows until the game starts. The actions are set by the activity: onStartAction for the tap on
 * the starter, onResetAction for the back button, onBoundsChanged with the back button's bounds in
 * window coordinates.
 */
class Game3DScreenUiState {
    val pickupCount: MutableState<Int> = mutableStateOf(0)
    val crashCount: MutableState<Int> = mutableStateOf(0)
    val instructions: MutableState<String> = mutableStateOf("")
    val showDim: MutableState<Boolean> = mutableStateOf(false)
    val showStarter: MutableState<Boolean> = mutableStateOf(true)

    var onStartAction: () -> Unit = {}
    var onResetAction: () -> Unit = {}
    var onBoundsChanged: (Rect) -> Unit = {}
}
