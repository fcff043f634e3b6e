package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.Ride
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Predicate
object TripChargePredicate : Predicate<Triple<Ride, Long?, ChargeState>> {
    // Passes charged entries whose value is missing or non-zero
    override fun test(t: Triple<Ride, Long?, ChargeState>): Boolean {
        // The Ride in first is not inspected; only second and third decide.
        return (t.second == null || t.second != 0L) && t.third is ChargeState.Loaded
    }
}
