package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.CardState
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The ride details screen (RideDetailsScreen). Each section is drawn only while its state is not
 * null; the future-order policy and the bottom buttons share the sticky slot at the bottom.
 */
class RideDetailsState(
    val rideStatusComponent: MutableState<RideStatusComponentState?> = mutableStateOf(null),
    val futureOrderDate: MutableState<FutureOrderDateState?> = mutableStateOf(null),
    val futureOrderList: MutableState<List<FutureOrderListItemState>?> = mutableStateOf(null),
    val route: MutableState<RideRouteState?> = mutableStateOf(null),
    val mainList: MutableState<List<RideDetailsListItemState>?> = mutableStateOf(null),
    val secondaryList: MutableState<List<RideDetailsListItemState>?> = mutableStateOf(null),
    val driverState: MutableState<CardState?> = mutableStateOf(null),
    val bottomButtonsState: MutableState<RideDetailsButtonsState?> = mutableStateOf(null),
    val ratingState: MutableState<RatingState?> = mutableStateOf(null),
    val futureOrderPolicy: MutableState<FutureOrderPolicyState?> = mutableStateOf(null),
    val businessPromoBanner: MutableState<BusinessPromoData?> = mutableStateOf(null),
) : UiStateManager() {

    /**
     * The status bar colour the screen asks for; null goes back to the screen's default colour.
     */
    var statusBarColor: StatusBarColorType?
        get() = statusAndNavigationBarsColor.value
        set(value) {
            statusAndNavigationBarsColor.value = value ?: StatusBarColorType.WhiteColor
        }
}
