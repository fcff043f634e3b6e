package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The stop-points entry of the planned route: its text and what a tap does (open the stop points
 * screen).
 */
data class StopPointsButton(
    val totalStops: NativeText,
    val selected: () -> Unit,
)
