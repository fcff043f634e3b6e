/*
 * Keeps the ride from a ride, number and charge state triple, dropping the other two, as an RxJava
 * map step.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.Ride
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function
object RideExtractor : Function<Triple<Ride, Long, ChargeState>, Ride> {
    override fun apply(it: Triple<Ride, Long, ChargeState>) = it.first
}
