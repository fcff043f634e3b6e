/*
 * Packs five values into one HiFive holder in argument order (flag, two geocodes, order state,
 * booking state), in the shape RxJava combineLatest or zip expects.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.OrderState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function5

object FiveTupleFactory : Function5<Boolean, Geocode, Geocode, OrderState, BookingState,
        HiFive<Boolean, Geocode, Geocode, OrderState, BookingState>> {
    override fun apply(t1: Boolean, t2: Geocode, t3: Geocode, t4: OrderState, t5: BookingState):
            HiFive<Boolean, Geocode, Geocode, OrderState, BookingState> {
        // Both geocodes share a type, so swapping t2 and t3 still compiles but swaps the geocodes
        // seen downstream.
        return HiFive(t1, t2, t3, t4, t5)
    }
}
