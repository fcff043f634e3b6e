/*
 * Logs every status it receives and returns true only for the requested, created or assigned ride
 * statuses. Any other status maps to false rather than being filtered out.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function
internal object TouchLockStatusFilter : Function<RideManagerStates.OrderCreationStatus, Boolean> {
    override fun apply(t: RideManagerStates.OrderCreationStatus): Boolean {
        Logger.log("onDisableScreenForTouches new status $t")
        return t is RideManagerStates.OrderCreationStatus.RideRequestedStatus
                || t is RideManagerStates.OrderCreationStatus.RideCreatedStatus
                || t is RideManagerStates.OrderCreationStatus.RideAssignedStatus
    }
}
