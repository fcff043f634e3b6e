/*
 * Observable state for a ride-simulation drive-test screen. Its MutableState fields hold the
 * readout text, the chosen scenario, the speed and two display toggles, and Compose can observe
 * them as the screen's owner writes them. The callback properties start as private no-op
 * functions, so user actions do nothing until the owner supplies real handlers. The map view is
 * built through an optional factory that stays null until it is set.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Building an instance calls RideSimulator.scenarios() for the default key, and first() throws
 * NoSuchElementException if that list is empty.
 */
data class DriveTestScreenState(
    val readout: MutableState<String> = mutableStateOf("waiting for map…"),
    val selectedScenarioKey: MutableState<String> = mutableStateOf(RideSimulator.scenarios().first().key),
    val speedMultiplier: MutableState<Float> = mutableStateOf(1f),
    val showFixDots: MutableState<Boolean> = mutableStateOf(true),
    val followCamera: MutableState<Boolean> = mutableStateOf(false),

    val onScenarioSelected: (String) -> Unit = ::noopScenarioSelected,
    val onRestartClicked: () -> Unit = ::noopRestart,
    val onSpeedSelected: (Float) -> Unit = ::noopSpeedSelected,
    val onDropNextBatchClicked: () -> Unit = ::noopDropNextBatch,
    val onFixDotsToggled: () -> Unit = ::noopFixDotsToggled,
    val onFollowCameraToggled: () -> Unit = ::noopFollowCameraToggled,

    val mapViewFactory: MutableState<((Context) -> View)?> = mutableStateOf(null)
): UiStateManager() {
    /**
     * Replaces the data-class toString. Each MutableState and lambda is printed by its own
     * toString, so values appear inside their wrappers' text rather than bare.
     */
    override fun toString(): String {
        return "MarkerDriveTestScreenState(" +
            "readout=$readout, " +
            "selectedScenarioKey=$selectedScenarioKey, " +
            "speedMultiplier=$speedMultiplier, " +
            "showFixDots=$showFixDots, " +
            "followCamera=$followCamera, " +
            "onScenarioSelected=$onScenarioSelected, " +
            "onRestartClicked=$onRestartClicked, " +
            "onSpeedSelected=$onSpeedSelected, " +
            "onDropNextBatchClicked=$onDropNextBatchClicked, " +
            "onFixDotsToggled=$onFixDotsToggled, " +
            "onFollowCameraToggled=$onFollowCameraToggled, " +
            "mapViewFactory=$mapViewFactory)"
    }

    /**
     * These function references are the constructor defaults, so a state built without handlers
     * ignores every user action.
     */
    companion object {
        /** No-op defaults for the callbacks. */
        private fun noopScenarioSelected(key: String) = Unit
        private fun noopRestart()              = Unit
        private fun noopSpeedSelected(m: Float) = Unit
        private fun noopDropNextBatch()        = Unit
        private fun noopFixDotsToggled()       = Unit
        private fun noopFollowCameraToggled()  = Unit
    }
}
