package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.RouteSearchViewContainerState
import com.veldevia.android.redesign.ui.composeables.RouteTexts
import com.veldevia.android.redesign.ui.route.compose.StopPointItem

/**
 * The plan-ride part of the search screen: whether the screen is in plan-ride mode and inside the
 * order confirmation flow, whether the route search block is shown, the route block's texts, its
 * add and swap buttons, padding and stop points, and the state of the route search container.
 */
class SearchScreenPlanRideState(
    val isPlanRideMode: MutableState<Boolean> = mutableStateOf(false),
    val isConfirmationFlow: MutableState<Boolean> = mutableStateOf(false),
    val isRouteSearchVisible: MutableState<Boolean> = mutableStateOf(false),
    val texts: MutableState<RouteTexts> = mutableStateOf(RouteTexts.Empty),
    val addButton: MutableState<RouteActionButton?> = mutableStateOf(null),
    val swapButton: MutableState<RouteActionButton?> = mutableStateOf(null),
    val padding: MutableState<PaddingValues> = mutableStateOf(PaddingValues()),
    val stopPoints: MutableState<List<StopPointItem>> = mutableStateOf(emptyList()),
    val routeSearchViewContainerState: RouteSearchViewContainerState = RouteSearchViewContainerState(),
)
