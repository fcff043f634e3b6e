package com.veldevia.android.redesign.ui.gett.views

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.throttleClicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.veldevia.android.redesign.ui.customviews.CancelButtonViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.FlowCombiner
import unnamed.GettFlow
import unnamed.RideState as InRideState
import unnamed.Logger
import unnamed.RideStateManager
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.withLatestFrom

class RideFlowCancelButtonViewModel(
    private val gettFlow: GettFlow,
    val userManagementRepository: UserManagementRepository,
    private val uiNotifier: UiNotifier
) : CancelButtonViewModel() {

    /**
     * Holds the cancel screen arguments plus the action that performs the cancellation, so the
     * screen can trigger it on confirm.
     */
    val navigationLiveData = SingleTriggerLiveData<Pair<Bundle, () -> Unit>>()
    val dismissLiveData = MutableLiveData<Unit>()

    /**
     * ConnectLifeCycle(model) runs onStart on the screen's start (first when the button enters
     * composition, again after each stop), so the streams are set up here (the base keeps the
     * clicks and the button state).
     */
    override fun onStart() {
        super.onStart()
        val clicks = throttleClicks(this.clicks)

        // 1) On cancel click: build the cancel screen args and the cancel callback for the current ride
        addDisposable(
            clicks.withLatestFrom(
                FlowCombiner.combine(
                    userManagementRepository.rideEntityStream(),
                    gettFlow.observeStates()
                )
            )
                .map { it.second }
                .filter { (_, gettState) -> gettState is GettStates.RideState }
                .map { (ride, gettState) -> ride to (gettState as GettStates.RideState) }
                .subscribe { (ride, rideState) ->
                    val bundle = buildCancelArgs(rideState.inRideState, ride)
                    Logger.log("cancelClicked")
                    // postValue hands off to the main thread, and if several values are posted
                    // before delivery, observers see only the last.
                    navigationLiveData.postValue(bundle to createCancelRideCallback())
                }
        )
        // 2) Button visibility based on current state
        addDisposable(
            FlowCombiner.combine(gettFlow.observeStates(), userManagementRepository.rideEntityStream())
                .map { (gettState, ride) ->
                    // This when has no else branch, so a new GettStates type won't compile until
                    // it gets a visibility rule here.
                    when (gettState) {
                        is GettStates.HomeSearchState, is GettStates.SearchOnMapState, is GettStates.ConfirmationState -> false
                        is GettStates.RideState -> {
                            // The button shows only before the ride starts (in the taxi), and only
                            // when the current ride lets the rider cancel it.
                            gettState.inRideState !is InRideState.InTaxi
                                    && ride.isCancellableByClient()
                        }
                    }
                }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.log("cancelButtonState isVisible - $it")
                    cancelState.isVisible.value = it
                }
        )
        // 3) While in a ride, notify once the ride gets cancelled
        addDisposable(
            gettFlow.observeStates()
                .filter { it.isRide() }
                .switchMap {
                    // Each new in-ride state emission replaces the previous watch, and take(1)
                    // limits it to one RideCancelled post per emission.
                    userManagementRepository.rideEntityStream().filter { ride -> ride.status == "Cancelled" }.take(1)
                }
                .subscribe {
                    Logger.log("onRideCanceled")
                    uiNotifier.post(UiNotifier.RideEvent.RideCancelled)
                }
        )

        // 4) Dismiss the cancel fragment when the ride state changes to one that requires it
        addDisposable(
            gettFlow.observeStates()
                .ofType(GettStates.RideState::class.java)
                .map { it.inRideState }
                .distinctUntilChanged { old, new -> old.getStepIndex() == new.getStepIndex() }
                .map { isRideStateVisible(it) }
                .filter { it }
                .subscribe {
                    Logger.log("dismissCancelFragment")
                    dismissLiveData.postValue(Unit)
                }
        )
    }

    /**
     * Only a reassignment dismisses the cancel screen: the ride going back to looking for a taxi
     * after a driver was assigned (the states reach here only when they change). The exhaustive
     * when forces a choice for any new InRideState.
     */
    private fun isRideStateVisible(rideState: InRideState): Boolean {
        return when (rideState) {
            InRideState.LookingForTaxi -> true
            InRideState.DriverOnTheWay -> false
            InRideState.DriverArriving -> false
            InRideState.DriverArrived -> false
            InRideState.InTaxi -> false
        }
    }

    /**
     * The cancel-requested notice is posted before the cancel event is sent to the repository.
     */
    private fun createCancelRideCallback(): () -> Unit {
        return {
            uiNotifier.post(UiNotifier.RideEvent.CancelRequested("cancel ride"))
            userManagementRepository.onRideServiceInput(
                RideStateManager.UserInput.ActiveRideAction(RideStateManager.RideAction.CancelRide)
            )
        }
    }

    private fun buildCancelArgs(inRideState: InRideState, ride: Ride?): Bundle {
        return Bundle().apply {
            putSerializable("ride", ride)
            putInt("current_mode", inRideState.getStepIndex())
            putBoolean("try_again", false)
        }
    }
}
