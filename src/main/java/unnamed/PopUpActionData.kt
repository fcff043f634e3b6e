/*
 * Describes a pop-up action with optional text and icon, and a click callback that defaults to a
 * no-op.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import gett.drawer_sheet.PopUpData

@StabilityInferred(parameters = 0)
class PopUpActionData(
    var text: String? = null,
    var iconRes: Int? = null,
    var onClick: () -> Unit = {},
) : PopUpData()
