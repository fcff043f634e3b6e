/*
 * Builds the schedule title card from combined settings, active ride, booking and transport
 * values. It picks the earliest future order, or the active ride when there is none. It formats a
 * title from the future order count, that ride's date and time zone, and category media chosen
 * through GettMapViewModel. Every card field is wrapped in Compose state.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.ActiveRideState
import unnamed.BookingState
import unnamed.CardItem
import unnamed.FutureOrderUiFactory
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function
import unnamed.TransportState

class ScheduleStateMapper(private val model: GettMapViewModel) : Function<Quadruple<UserSettings, ActiveRideState, BookingState, TransportState>, CardItem> {
    override fun apply(quadruple: Quadruple<UserSettings, ActiveRideState, BookingState, TransportState>): CardItem {
        val (settings, activeRideState, bookingState, transportState) = quadruple

        Logger.log("getNumberOfFutureOrders ${FutureOrderUiFactory.countFutureRides(settings.activeOrders)}")
        // With no future order and no active ride, ride is null and the title formatter receives a
        // null date and time zone.
        val ride = FutureOrderUiFactory.findEarliestRide(settings.activeOrders) ?: activeRideState.ride
        // The title is gone whenever rideCount is zero or less, regardless of future orders, while
        // showArrowDown depends only on the future order count.
        val showSchedule = settings.rideCount > 0
        val futureOrdersCount = FutureOrderUiFactory.countFutureRides(settings.activeOrders)

        return CardItem(
            title = mutableStateOf(
                toNativeText(
                    FutureOrderUiFactory.formatOrderTitle(
                        futureOrdersCount,
                        ride?.date,
                        ride?.timeZone,
                        GettMapViewModel.selectCategoryMediaForModel(model, settings.activeOrders, bookingState, transportState)
                    )
                )
            ),
            titleColor = mutableStateOf(GettColorAsState.TextPrimary),
            titleIcon = mutableIntStateOf(R.drawable.ic_schedule_calendar),
            isTitleLoading = mutableStateOf(false),
            isTitleGone = mutableStateOf(!showSchedule),
            showArrowDown = mutableStateOf(futureOrdersCount > 0),
            onTitleClick = mutableStateOf<() -> Unit>({
                // Tapping the title emits a fresh, data-free object into the view model's primary
                // subject; the emission itself is the signal.
                notifyScheduleChange(model)
            }),
        )
    }

    private fun notifyScheduleChange(model: GettMapViewModel) {
        model.getPrimarySubject().onNext(Any())
    }
}
