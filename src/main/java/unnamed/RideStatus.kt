package unnamed

import com.veldevia.gettdesign.util.GettColorAsState

/**
 * The status pill of a ride history row (RideHistoryItemFactory.getStatus, RidesList): its [label] and the
 * design colours of its background and text, as the ride details screen colours a ride's status (completed
 * positive, cancelled negative, any other information). [Empty] draws no pill; [Live] is drawn with the live
 * animation.
 */
sealed class RideStatus(
    val label: String,
    val backgroundColor: GettColorAsState,
    val labelColor: GettColorAsState,
) {
    class Cancelled(status: String) :
        RideStatus(status, GettColorAsState.BackgroundNegative, GettColorAsState.TextNegative)

    class Future(status: String) :
        RideStatus(status, GettColorAsState.BackgroundInteractive, GettColorAsState.TextInformation)

    class Completed(status: String) :
        RideStatus(status, GettColorAsState.BackgroundPositive, GettColorAsState.TextPositive)

    class Active(status: String) :
        RideStatus(status, GettColorAsState.BackgroundInteractive, GettColorAsState.TextInformation)

    class Live(status: String) :
        RideStatus(status, GettColorAsState.BackgroundInteractive, GettColorAsState.TextInformation)

    object Unknown : RideStatus("", GettColorAsState.BackgroundInteractive, GettColorAsState.TextInformation)

    object Empty : RideStatus("", GettColorAsState.BackgroundBase, GettColorAsState.TextSecondary)
}
