package com.veldevia.android.redesign.ui.gett.views

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.prepareForUi
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.managers.ride.RideEvents
import com.veldevia.android.redesign.ui.customviews.CancelButtonViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.FlowCombiner
import unnamed.GettFlow
import unnamed.RideState as InRideState
import unnamed.Logger
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.combineLatest

class RideFlowCancelButtonViewModel(
    private val gettFlow: GettFlow,
    val userManagementRepository: UserManagementRepository,
    private val uiNotifier: UiNotifier
) : CancelButtonViewModel() {

    /**
     * Holds the cancel screen arguments plus the action that performs the cancellation, so the
     * screen can trigger it on confirm.
     */
    val navigationLiveData = MutableLiveData<Pair<Bundle, () -> Unit>>()
    val dismissLiveData = MutableLiveData<Unit>()

    override fun bind() {
        super.bind()
        val clicks = getClicks().throttleClicks()

        // 1) On cancel click: build the cancel screen args and the cancel callback for the current ride
        registerValidated(
            clicks.combineLatest(
                FlowCombiner.combine(
                    userManagementRepository.rides(),
                    gettFlow.states()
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
        registerValidated(
            FlowCombiner.combine(gettFlow.states(), userManagementRepository.currentRide())
                .map { (gettState, currentRide) ->
                    val ride = currentRide.ride
                    // This when has no else branch, so a new GettStates type won't compile until
                    // it gets a visibility rule here.
                    when (gettState) {
                        is GettStates.Idle, is GettStates.ArrowToggleState, is GettStates.Arrived -> false
                        is GettStates.RideState -> {
                            // The button shows only before the ride starts, and only when a
                            // current ride exists and reports itself cancellable.
                            gettState.inRideState !is InRideState.InProgress
                                    && gettState.inRideState !is InRideState.Completed
                                    && ride != null
                                    && ride.isCancellable
                        }
                    }
                }
                .distinctUntilChanged()
                .prepareForUi()
                .subscribe {
                    Logger.log("cancelButtonState isVisible - $it")
                    getCancelState().visible().value = it
                }
        )
        // 3) While in a ride, notify once the ride gets cancelled
        registerValidated(
            gettFlow.states()
                .filter { it.isInRide() }
                .switchMap {
                    // Each new in-ride state emission replaces the previous watch, and take(1)
                    // limits it to one RideCancelled post per emission.
                    userManagementRepository.rides().filter { ride -> ride.status == "Cancelled" }.take(1)
                }
                .subscribe {
                    Logger.log("onRideCanceled")
                    uiNotifier.post(UiNotifier.RideEvent.RideCancelled)
                }
        )

        // 4) Dismiss the cancel fragment when the ride state changes to one that requires it
        registerValidated(
            gettFlow.rideStates()
                .distinctUntilChanged { old, new -> old.mode == new.mode }
                .map { isRideStateVisible(it) }
                .filter { it }
                .subscribe {
                    Logger.log("dismissCancelFragment")
                    dismissLiveData.postValue(Unit)
                }
        )
    }

    /**
     * Only Reassigned dismisses the cancel screen. The exhaustive when forces a choice for any new
     * InRideState.
     */
    private fun isRideStateVisible(rideState: InRideState): Boolean {
        return when (rideState) {
            InRideState.Searching -> false
            InRideState.Assigned -> false
            InRideState.Approaching -> false
            InRideState.InProgress -> false
            InRideState.Reassigned -> true
            InRideState.Completed -> false
        }
    }

    /**
     * The cancel-requested notice is posted before the cancel event is sent to the repository.
     */
    private fun createCancelRideCallback(): () -> Unit {
        return {
            uiNotifier.post(UiNotifier.RideEvent.CancelRequested("cancel ride"))
            userManagementRepository.handleEvent(RideEvents.Event.CancelRide(RideEvents.State.Cancelled))
        }
    }

    private fun buildCancelArgs(inRideState: InRideState, ride: Ride?): Bundle {
        return Bundle().apply {
            putSerializable("ride", ride)
            putInt("current_mode", inRideState.mode)
            putBoolean("try_again", false)
        }
    }
}
