/*
 * Keeps the ride status label's text and animation flag current. The text comes from the car class
 * message that matches the ride state. The status text stream is subscribed twice: one copy takes
 * the first value at once, the other drops it and debounces the rest. The animation flag is true
 * only while the driver has arrived.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideState
import unnamed.RideStatusLabelState
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
class RideStatusDrawerViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
) : BaseDrawerViewModel() {
    private val rideStatusUi = gettFlow.orderParams.rideUi()
    val statusState = RideStatusLabelState()

    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")


        // The first status is shown at once, later ones go through the 200 ms timing operator.
        val hot = getStatusTextStream().take(1)

        // With debounce, a status is shown only after 200 ms pass without a newer one; of several
        // changes inside that window, only the last one shows.
        val delayed = getStatusTextStream().skip(1).debounce(200, TimeUnit.MILLISECONDS)

        addDisposable(
            Observable.merge(hot, delayed)
                .subscribe {
                    Logger.log("rideStatus changed - $it")
                    statusState.text.value =  it
                }
        )


        // The flag is set only when the arrived state starts or ends, not on each state emission.
        addDisposable(
            rideStatusUi.rideState
                .map { it is RideState.DriverArrived }
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("animate changed - $it")
                    statusState.animate.value = it
                }
        )
    }

    /**
     * Each ride state becomes the matching car class title. A state that comes before the ride
     * entity has emitted is dropped by withLatestFrom.
     */
    private fun getStatusTextStream(): Observable<NativeText> {
        return rideStatusUi.rideState.withLatestFrom(
            userManagementRepository.rideEntityStream()
        ).map { (rideStatus, ride) ->
                val messeges = ride.rideCarClass?.messages
                // The when covers five states and uses no else branch; missing messages or a
                // missing title give empty text.
                val text = when (rideStatus) {
                    RideState.DriverArrived -> messeges?.arrivedScreenTitle
                    RideState.DriverArriving -> messeges?.arrivingScreenTitle
                    RideState.DriverOnTheWay -> messeges?.waitingForTaxiScreenTitle
                    RideState.InTaxi -> messeges?.onBoardScreenTitle
                    RideState.LookingForTaxi -> messeges?.radarScreenTitle
                }
                    .orEmpty()


                NativeText.Simple(text)

            }
    }
}
