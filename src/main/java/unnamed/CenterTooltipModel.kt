/*
 * Immutable inputs for a centered map tooltip: tip side, subtype, title, optional label,
 * editability, an optional click handler taking the clicked View, and an optional accessibility
 * hint.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.Immutable
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.ui.map.tooltip.CenterTipSide
import com.veldevia.android.redesign.ui.map.tooltip.LabelData

@Immutable
data class CenterTooltipModel(
    val tipSide: CenterTipSide,
    val subtype: MapEnums.ToolTipSubTypes,
    val title: String,
    val label: LabelData?,
    val isEditable: Boolean,
    val onClick: ((View) -> Unit)?,
    val accessibilityHint: String?
)
