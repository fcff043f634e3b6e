package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.LifecycleEvent
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LookingForTaxiDrawerViewModel

/**
 * Pending commands for the LookingForTaxiProgressView that LookingForTaxiProgress hosts. The view
 * model sets a value; the composable applies it to the view once and sets it back to null.
 * [callback] is attached to the view when it is created. Any non-null [resetRequested] stops the
 * progress animation.
 */
class LookingForTaxiProgressState(
    val callback: LookingForTaxiProgressView.ProgressCallback,
    val lifecycleEvent: MutableState<LifecycleEvent?> = mutableStateOf(null),
    val params: MutableState<LookingForTaxiDrawerViewModel.LookingForTaxiParams?> = mutableStateOf(null),
    val eta: MutableState<EtaDataHolder?> = mutableStateOf(null),
    val resetRequested: MutableState<Any?> = mutableStateOf(null),
)
