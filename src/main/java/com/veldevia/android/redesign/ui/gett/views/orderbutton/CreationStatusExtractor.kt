/*
 * Maps a creation event to the order creation status it carries, as an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideEvents
import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import io.reactivex.rxjava3.functions.Function
object CreationStatusExtractor : Function<RideEvents.CreationEvent, OrderCreationStatus> {
    /**
     * The cast throws ClassCastException for any other event kind, so upstream must pass only
     * StatusChanged events, as OrderCreatedFilter does.
     */
    override fun apply(it: RideEvents.CreationEvent) = (it as RideEvents.CreationEvent.StatusChanged).status
}
