package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideEvents
import io.reactivex.rxjava3.functions.Predicate as sc3
/**
 * Passes only StatusChanged events. CreationStatusExtractor depends on this.
 */
object OrderCreatedFilter : sc3<RideEvents.CreationEvent> {
    override fun test(it: RideEvents.CreationEvent) =
        it is RideEvents.CreationEvent.StatusChanged
}
