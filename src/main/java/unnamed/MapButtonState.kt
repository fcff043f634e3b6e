package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.composeables.LocationsPagerTextColorState

/**
 * The button under a View-hosted location list (choose on map, add favourite): optional [icon],
 * text colour, [title], and the [result] a tap reports.
 */
data class MapButtonState(
    @param:DrawableRes val icon: Int? = null,
    val textColor: LocationsPagerTextColorState = LocationsPagerTextColorState.TextPrimary,
    val title: String,
    val result: LocationResult? = null,
)
