/*
 * RxJava mapper that takes the ride out of a ride-created status. Any other status throws
 * ClassCastException, so filter with CreatedStatusPredicate first.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import io.reactivex.rxjava3.functions.Function
object RideFromCreatedStatusMapper : Function<OrderCreationStatus, Ride> {
    override fun apply(t: OrderCreationStatus): Ride {
        return (t as OrderCreationStatus.RideCreatedStatus).ride
    }
}
