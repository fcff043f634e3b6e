package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * One action row of the plan-ride screen (reserve for later, order for someone else): whether it
 * shows, and the drawer row it shows.
 */
data class ActionItemState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val prItem: MutableState<DrawerItemState> = mutableStateOf(DrawerItemState()),
) {
    /** The same two states under the names other versions read (visible / item). */
    val visible: MutableState<Boolean>
        get() = isVisible

    val item: MutableState<DrawerItemState>
        get() = prItem
}
