package unnamed

import androidx.compose.runtime.MutableState

/**
 * ItemWrapper is what other versions call an ActionItemState (one plan-ride action row): the row
 * ([item]) and whether it shows ([visible]). Builds this tree's ActionItemState from them.
 */
fun ItemWrapper(item: MutableState<DrawerItemState>, visible: MutableState<Boolean>): ActionItemState =
    ActionItemState(isVisible = visible, prItem = item)
