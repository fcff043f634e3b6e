/*
 * Compose state for a ride's extra fields: a divider flag starting false and an initially empty
 * observable list of item states.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

data class RideInformationExtraFieldsState(
    val includeDivider: MutableState<Boolean> = mutableStateOf(false),
    val items: SnapshotStateList<RideDetailsListItemState> = mutableStateListOf(),
)
