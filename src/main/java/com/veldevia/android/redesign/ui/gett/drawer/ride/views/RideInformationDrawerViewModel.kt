/*
 * Rebuilds the ride's detail item list each time the ride entity or the ride state changes, except
 * while the state is LookingForTaxi. Each update is paired with the latest user settings before
 * FutureRideUiMapper turns it into items.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.CombineHelper
import unnamed.FutureRideUiMapper
import unnamed.GettFlow
import unnamed.RideInformationExtraFieldsState
import unnamed.RideState
import unnamed.UserSessionManager

class RideInformationDrawerViewModel(
    private val userManagementRepository: UserSessionManager,
    gettFlow: GettFlow,
) : BaseDrawerViewModel() {

    private val rideUi = gettFlow.orderParams.rideUi()
    val rideInformationState = RideInformationExtraFieldsState()

    override fun activate() {
        super.activate()


        addDisposable(
            CombineHelper.combine(
                userManagementRepository.rideEntityStream(),
                rideUi.rideState
            )
                .filter { it.second !is RideState.LookingForTaxi }

                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map { actualState ->
                    val userSettings = actualState.second
                        // Only the ride from the combined pair is kept; the ride state was needed
                        // only for the filter.
                        Pair(actualState.first.first, userSettings)
                }
                .subscribe { (currentRide,userSettings) ->

                    val uiState = FutureRideUiMapper.buildDetailItemsSummary(
                        currentRide ,
                        userSettings
                    )

                    // The list is cleared and refilled, so its contents are replaced each time and
                    // never appended to.
                    rideInformationState.includeDivider.value = true
                    rideInformationState.items.clear()
                    rideInformationState.items.addAll(uiState)
                }
        )

    }
}
