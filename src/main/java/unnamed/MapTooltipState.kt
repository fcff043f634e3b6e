package unnamed

import android.view.View
import com.veldevia.android.redesign.ui.map.tooltip.CenterTipSide
import com.veldevia.android.redesign.ui.map.tooltip.LabelData

/**
 * What VisibleMapArea draws over the map: the tooltips of the markers (by key) and, optionally, the
 * tooltip pinned at the centre of the visible area (the pin's pickup/destination label).
 */
data class MapTooltipState(
    val markers: Map<String, MarkerModel> = emptyMap(),
    val center: Center? = null,
) {
    /** The centre tooltip: the side its tip points to, its texts, and whether it shows the edit pencil. */
    data class Center(
        val tipSide: CenterTipSide,
        val title: String,
        val label: LabelData? = null,
        val isEditable: Boolean = true,
        val onClick: ((View) -> Unit)? = null,
        val accessibilityDescription: String? = null,
    )
}
