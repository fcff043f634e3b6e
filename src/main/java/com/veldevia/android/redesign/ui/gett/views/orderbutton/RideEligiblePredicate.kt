/*
 * RxJava filter passing only rides whose isEligible flag is true.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Predicate
object RideEligiblePredicate : Predicate<Ride> {
    override fun test(t: Ride): Boolean {
        return t.isEligible
    }
}
