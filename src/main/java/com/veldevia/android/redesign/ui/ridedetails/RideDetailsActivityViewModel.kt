/*
 * A view model that fills the ride details screen's compose state from rides pushed into
 * rideSubject. Every ride emitted is drawn on the main thread. The first one also triggers a
 * server request for its id, and the ride in that answer is drawn again over it. showRide writes
 * each part of the shared state object in place, using builders for the status, the route, the
 * driver card and the list rows. onCreate must run before either subscription exists.
 */
package com.veldevia.android.redesign.ui.ridedetails

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.CardState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActiveRideState
import unnamed.ColoredText
import unnamed.DriverRatingBoxState
import unnamed.ImageBoxState
import unnamed.Logger
import unnamed.RideDetailsListItemState
import unnamed.RideDetailsState
import unnamed.RideOrderRepository
import unnamed.RideRouteState
import unnamed.RideStateManager
import unnamed.RideStatusComponentState

/**
 * The ride details screen. The activity hands the ride in through [rideSubject]; the screen state
 * ([activity]) is filled from it and again from the server's answer for the same order.
 */
class RideDetailsActivityViewModel(
    application: Application,
    val rideRepository: RideOrderRepository,
) : BaseViewModel<RideDetailsState>(application) {

    /**
     * A BehaviorSubject replays its latest ride, so a ride pushed before onCreate still reaches
     * both subscriptions.
     */
    val rideSubject: BehaviorSubject<Ride> = BehaviorSubject.create()

    /** The ride whose cancel the user confirmed (RideDialogCallback); nothing here subscribes yet. */
    val cancelClicks: PublishSubject<Ride> = PublishSubject.create()

    /**
     * This is the state object showRide writes into, read through getState on each access.
     */
    val activity: RideDetailsState
        get() = getState()

    override fun createInitialState(): RideDetailsState = RideDetailsState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any later ride emitted is redrawn too, not only the first.
        rideSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { ride ->
            showRide(ride)
        }.addToDisposables()

        // The stored ride may be older than the server's; the answer for its order replaces it.
        rideSubject.take(1)
            .switchMap { ride -> rideRepository.requestRideDetails(ride.id) }
            .filter { it is ActiveRideState.BranchKind }
            .map { (it as ActiveRideState.BranchKind).ride }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ride -> showRide(ride) }, { Logger.error(it, "requestRideDetails failed") })
            .addToDisposables()
    }

    private fun showRide(ride: Ride) {
        Logger.log("showRide ${ride.id}")
        // Each call overwrites every field. mainList holds the note row only when the comment is
        // non-blank, and is an empty list otherwise.
        val state = activity
        state.rideStatusComponent.value = statusOf(ride)
        state.route.value = routeOf(ride)
        state.driverState.value = driverOf(ride)
        state.mainList.value = listOfNotNull(
            ride.comment?.takeIf { it.isNotBlank() }?.let { rowOf(R.string.redesign_future_note_to_driver, it) },
        )
        // The car class prefers rideCarClass and falls back to driverCarClass. For example,
        // rideCarClass null and driverCarClass named "Standard" gives a "Standard" row. Blank
        // names and payment labels give no row.
        state.secondaryList.value = listOfNotNull(
            (ride.rideCarClass ?: ride.driverCarClass)?.name?.takeIf { it.isNotBlank() }?.let { rowOf(R.string.ListItem_CarDivision, it) },
            ride.paymentLabel?.takeIf { it.isNotBlank() }?.let { rowOf(R.string.drawer_item_payment_setting, it) },
        )
    }

    private fun statusOf(ride: Ride): RideStatusComponentState {
        // Completed shows positive colours, cancelled or rejected shows negative colours, and
        // every other status shows informational text on the interactive background.
        val (text, background) = when (ride.rideStatus) {
            is RideStateManager.RideStatus.RideCompletedStatus ->
                GettColorAsState.TextPositive to GettColorAsState.BackgroundPositive
            is RideStateManager.RideStatus.RideCancelledStatus,
            is RideStateManager.RideStatus.RideRejectedStatus ->
                GettColorAsState.TextNegative to GettColorAsState.BackgroundNegative
            else -> GettColorAsState.TextInformation to GettColorAsState.BackgroundInteractive
        }
        // A null statusMessage becomes empty title text.
        return RideStatusComponentState(
            titleState = mutableStateOf(ColoredText(ride.statusMessage.orEmpty().toNativeText(), text)),
            orderIdLabel = mutableStateOf(NativeText.Resource(R.string.redesign_future_order_id)),
            orderId = mutableStateOf(ride.legacyOrderIdOrId),
            backgroundColor = mutableStateOf(background),
        )
    }

    /**
     * The destination step is hidden when the ride has no destinationLocation. A blank pickup
     * subtitle becomes null.
     */
    private fun routeOf(ride: Ride): RideRouteState = RideRouteState(
        pickupState = RouteStepState(
            type = StepType.PickupStep(),
            title = ride.pickupAddressText.orEmpty().toNativeText(),
            subTitle = ride.pickupSubtitle?.takeIf { it.isNotBlank() }?.toNativeText(),
        ),
        destinationState = RouteStepState(
            type = StepType.DestinationStep(),
            title = ride.destinationAddressText.orEmpty().toNativeText(),
            isVisible = ride.destinationLocation != null,
        ),
    )

    /**
     * No driver card is shown when there is no driver or the driver's name is blank.
     */
    private fun driverOf(ride: Ride): CardState? {
        val driver = ride.driver ?: return null
        if (driver.name.isNullOrBlank()) return null
        // Non-null, non-blank parts are joined with ", ". "Prius" and "12-345" give "Prius,
        // 12-345", a plate alone gives just the plate, and neither gives an empty line.
        val car = listOfNotNull(driver.carModel, driver.licenseNumber)
            .filter { it.isNotBlank() }.joinToString(", ")
        return CardState.Data(
            name = mutableStateOf(driver.name.toNativeText()),
            image = ImageBoxState(imageUrl = mutableStateOf(driver.picture)),
            rating = DriverRatingBoxState(rating = mutableStateOf(driver.ratingText)),
            bottomRow = mutableStateOf(car.toNativeText()),
        )
    }

    /**
     * A list row with a string-resource title and plain-text content.
     */
    private fun rowOf(title: Int, content: String) = RideDetailsListItemState(
        title = mutableStateOf(NativeText.Resource(title)),
        content = mutableStateOf(content.toNativeText()),
    )
}
