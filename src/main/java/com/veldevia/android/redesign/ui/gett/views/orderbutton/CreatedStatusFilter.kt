/*
 * Passes only order creation statuses of the Created kind, for use as an RxJava filter predicate.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import io.reactivex.rxjava3.functions.Predicate
object CreatedStatusFilter : Predicate<OrderCreationStatus> {
    override fun test(it: OrderCreationStatus) =
        it is OrderCreationStatus.Created
}
