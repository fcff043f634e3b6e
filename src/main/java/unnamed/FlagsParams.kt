/*
 * Pairs a list of toggle items with one app bar action.
 */
package unnamed

import com.veldevia.android.redesign.ui.composeables.ActionState

data class FlagsParams(
    val flagsList: List<ListItem.ToggleItem>,
    val appBarAction: ActionState.Action
)
