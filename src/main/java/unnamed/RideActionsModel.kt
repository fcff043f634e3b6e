package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * The actions of one ride history row (RidesListItemUi.itemActions): the swipe strip and the inline buttons of RidesList
 * (primary = return ride, secondary = order again, tertiary = hide), a tap on the row ([onItemClick]) and [onDismiss],
 * called when the row's card is dragged open to show its actions. [showOrderAgain] says whether the ride's actions
 * are offered at all (no active ride, the ride neither cancelled nor future), so it also makes the row swipeable;
 * [showReturnRoute] whether a return ride is offered.
 */
class RideActionsModel(
    val ride: Ride,
    val showReturnRoute: Boolean,
    val showOrderAgain: Boolean,
    val returntRouteText: String,
    val orderAgainText: String,
    val hideRideText: String,
    val onItemClick: (Ride) -> Unit = {},
    val onReturnRouteClick: (Ride) -> Unit,
    val onOrderAgainClick: (Ride) -> Unit,
    val onHideRideClick: (Ride) -> Unit,
    val onDismiss: () -> Unit = {},
    val onCantCancelClick: (Ride) -> Unit = {},
    val onRateRideClick: (Ride) -> Unit = {},
    // Shows the return / order-again buttons inside the row; no caller sets it.
    val isExpanded: Boolean = false,
) {
    val isSwipeable: Boolean get() = showOrderAgain

    val primaryLabel: String get() = returntRouteText
    val onPrimaryClick: (Ride) -> Unit get() = onReturnRouteClick

    val secondaryLabel: String get() = orderAgainText
    val onSecondaryClick: (Ride) -> Unit get() = onOrderAgainClick

    val tertiaryLabel: String get() = hideRideText
    val onTertiaryClick: (Ride) -> Unit get() = onHideRideClick
}

/** The name RidesListItemUi and RidesHistoryViewModel give the same row actions. */
typealias RideItemActions = RideActionsModel
