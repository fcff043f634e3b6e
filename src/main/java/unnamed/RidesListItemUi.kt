/*
 * Describes one ride row in a list: fixed display data plus Compose state for visibility,
 * last-item flag and drag state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * Each default builds fresh state holders per instance; copy reuses the same holders, so a copied
 * item shares visibility and drag state.
 */
data class RidesListItemUi(
    val itemId: Long,
    val pickupTitle: String,
    val pickupTime: String,
    val destinationTitle: String,
    val rideTypeIcon: List<Int>,
    val subText: String?,
    val stopsTitle: NativeText?,
    val status: RideStatus,
    val itemActions: RideItemActions,
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val isLastItem: MutableState<Boolean> = mutableStateOf(false),
    val draggableCardState: CardDragState = CardDragState(),
)
