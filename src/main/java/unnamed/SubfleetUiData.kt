package unnamed

import com.veldevia.android.legacy.model.CarClassFleetData

/**
 * The fleets (subfleets) that provide the selected class, and whether their panel is shown
 * disabled.
 */
data class SubfleetUiData(
    val providers: List<CarClassFleetData>,
    val showDisabledContainer: Boolean
)
