/*
 * Passes only StatusChanged creation events, so the cast in CreationStatusExtractor does not fail.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideEvents
import io.reactivex.rxjava3.functions.Predicate
object OrderCreatedFilter : Predicate<RideEvents.CreationEvent> {
    override fun test(it: RideEvents.CreationEvent) =
        it is RideEvents.CreationEvent.StatusChanged
}
