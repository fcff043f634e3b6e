/*
 * Decides whether a marketing popup, TopDriver or Vip, shows during a ride. onPause combines Gett
 * states with the latest user settings and ride and reduces them to a visibility flag. On each
 * flag change it either fetches popup details or emits Hidden, and hideViewSubject can force
 * Hidden at any time. Each result is written to viewState and posted as a show or hide event.
 */
package com.veldevia.android.redesign.ui.customviews

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.composeables.RideMarketingState
import com.veldevia.android.redesign.ui.gett.composeables.RideMarketingVisibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActiveRideState
import unnamed.AppPreferences
import unnamed.AppHelper
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideOrderRepository
import unnamed.RideStateManager.RideUiState
import unnamed.UserManagementRepository

class RideMarketingViewModel(
    private val gettFlow: GettFlow,
    private val rideRepository: RideOrderRepository,
    private val userManagementRepository: UserManagementRepository
) : BaseCustomViewModel() {

    val viewState = RideMarketingState()
    /**
     * Push Unit here to hide the popup; onPause merges the result with the ride-driven state.
     */
    val hideViewSubject = PublishSubject.create<Unit>()

    /** Each popup to show (TopDriver or Vip), for the View-based RideMarketingView. */
    val showViewEvent = MutableLiveData<RideMarketingVisibility>()

    /** Posted each time the popup is hidden, for the View-based RideMarketingView. */
    val hideViewEvent = MutableLiveData<Unit>()

    override fun onPause() {
        super.onPause()
        val statesStream = gettFlow.observeStates()
        val settingsStream = userManagementRepository.userSettingsStream()
        // The ride in progress as an ActiveRideState (as RatingReasonsViewModel builds it; rideDataStream() gives ActionableState).
        val rideDataStream = userManagementRepository.rideStateStream()
            .map { ActiveRideState.from((it as? RideUiState.DataState)?.ride) }
        // Only a Gett state emission drives this; settings and ride data are sampled, so nothing
        // emits until both have emitted at least once.
        val stateVisibilitySource = statesStream.withLatestFrom(settingsStream, rideDataStream).map { (states, settings, rideData) ->
            val isDriverOnTheWay = states is GettStates.RideState && states.inRideState is unnamed.RideState.DriverOnTheWay
            // True only while the driver is on the way, notificationsStatus() is 0, and the ride
            // is a non-business BranchKind ride.
            val isAtOrigin = isDriverOnTheWay && !shouldShowMarketing() && rideData is ActiveRideState.BranchKind && !rideData.ride.isBusiness
            Triple(isAtOrigin, rideData, settings)
        }.distinctUntilChanged(StateVisibilityComparator.instance)

        // Triples with the same flag are dropped by StateVisibilityComparator, and switchMap drops
        // a pending popup request when a new triple arrives.
        val currentlyPresentedState = stateVisibilitySource.switchMap { (visible, rideDataOptional, userSettings) ->
            if (visible && rideDataOptional is ActiveRideState.BranchKind) {
                val ride = rideDataOptional.ride
                rideRepository.requestPopupDetails(ride.id).map(RideStateMapper(ride, userSettings))
            } else {
                Observable.just<RideMarketingVisibility>(RideMarketingVisibility.Hidden)
            }
        }.shareInScope()

        // Each hide signal becomes Hidden, which holds until currentlyPresentedState emits again.
        val hideViewSource = hideViewSubject.map(HideViewMapper.instance).shareInScope()

        val disposable = Observable.merge(currentlyPresentedState, hideViewSource)
            .subscribe {
                Logger.debug("rideMarketingState - $it")
                viewState.visibilityState.value = it
                // A visible state is posted to showViewEvent; otherwise hideViewEvent gets Unit.
                if (it.isVisible()) showViewEvent.postValue(it) else hideViewEvent.postValue(Unit)
            }

        // Handed to the base class helper rather than disposed here.
        addLoadingDisposable(disposable)
    }

    // 0 when the notifications preference is 4 and notifications are enabled on the device
    fun notificationsStatus(): Int {
        if (AppPreferences.getInstance().getNotificationsPreferences() == 4 && AppHelper.areNotificationsEnabled()) {
            return 0
        }
        // Example: preference 4 with device notifications off gives 2; preference 3 with them on
        // gives 1, and with them off gives 3.
        if (AppPreferences.getInstance().getNotificationsPreferences() == 4 && !AppHelper.areNotificationsEnabled()) {
            return 2
        }
        if (AppPreferences.getInstance().getNotificationsPreferences() != 4 && AppHelper.areNotificationsEnabled()) {
            return 1
        }
        if (AppPreferences.getInstance().getNotificationsPreferences() != 4 && !AppHelper.areNotificationsEnabled()) {
            return 3
        }
        return 0
    }

    private fun shouldShowMarketing(): Boolean {
        // True for statuses 1, 2 and 3, so the popup path in onPause is open only at status 0.
        return notificationsStatus() != 0
    }
}
