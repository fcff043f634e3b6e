/*
 * Holds list items in Compose state, so assigning a new list triggers recomposition; it starts
 * empty.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class MetaInfoSectionState(
    val items: MutableState<List<RideDetailsListItemState>> = mutableStateOf(emptyList())
)
