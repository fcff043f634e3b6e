package unnamed

import androidx.compose.runtime.Immutable
import com.veldevia.android.redesign.ui.map.tooltip.TooltipDirection

/**
 * @property sticky Preferred direction, if any.
 * @property order Priority order (default: [DEFAULT_ORDER]).
 **/
@Immutable
data class PlacementPreferences(
    val sticky: TooltipDirection? = null,
    val order: List<TooltipDirection> = DEFAULT_ORDER
) {
    /**
     * Earlier entries in order are tried first. The default puts both upward directions before the
     * downward ones, left before right.
     */
    companion object {
        val DEFAULT_ORDER: List<TooltipDirection> = listOf(
            TooltipDirection.LEFT_UP,
            TooltipDirection.RIGHT_UP,
            TooltipDirection.LEFT_DOWN,
            TooltipDirection.RIGHT_DOWN
        )
    }
}
