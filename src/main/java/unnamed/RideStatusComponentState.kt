/*
 * Bundles the Compose state for a ride-status view so that each part can be replaced on its own.
 * The caller must supply the order id, its label and the background colour; the other parts start
 * as null.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState

data class RideStatusComponentState(
    val titleState: MutableState<ColoredText?> = mutableStateOf(null),
    val subtitle: MutableState<NativeText?> = mutableStateOf(null),
    val animatedTitleState: MutableState<ChangingColorAnimatedTextState?> = mutableStateOf(null),
    val orderIdLabel: MutableState<NativeText>,
    val orderId: MutableState<Long>,
    val onOrderIdClick: MutableState<((String) -> Unit)?> = mutableStateOf(null),
    val backgroundColor: MutableState<GettColorAsState>
)
