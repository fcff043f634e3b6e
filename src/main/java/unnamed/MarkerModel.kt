package unnamed

import android.view.View
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.veldevia.android.redesign.enums.MapEnums.ToolTipTypes
import com.veldevia.android.redesign.ui.map.tooltip.LabelData

/**
 * A map marker that carries a tooltip, as VisibleMapArea lays it out: [key] identifies it across
 * passes (its chosen side is remembered under it), [position] is the marker's point on screen in
 * pixels and [markerSize] its icon size, from which the tooltip's tip is offset. The tooltip shows
 * [title], [subtitle] and [label]; [onClick] gets the host view.
 */
data class MarkerModel(
    val key: String,
    val type: ToolTipTypes,
    val position: IntOffset,
    val markerSize: IntSize,
    val title: String,
    val subtitle: String? = null,
    val label: LabelData? = null,
    val isSelected: Boolean = false,
    val contentDescription: String = title,
    val onClick: ((View) -> Unit)? = null,
)
