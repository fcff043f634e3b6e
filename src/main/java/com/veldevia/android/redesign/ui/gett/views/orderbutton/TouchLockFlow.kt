package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
/**
 * The status filter runs before the delay, so the one-second wait depends on that status's lock
 * decision.
 */
internal class TouchLockFlow(private val statuses: Observable<RideManagerStates.OrderCreationStatus>) :
    Function<RideManagerStates.OrderCreationStatus, ObservableSource<out Unit>> {
    // Takes the first lock decision from the statuses and delays the emission by a second when touches are locked.
    override fun apply(t: RideManagerStates.OrderCreationStatus): ObservableSource<out Unit> =
        statuses
            .map(TouchLockStatusFilter)
            .take(1L)
            .switchMap(TouchLockDelay)
}
