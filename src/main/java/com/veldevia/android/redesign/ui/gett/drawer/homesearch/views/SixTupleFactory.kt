/*
 * Packs six values into one Sixth holder in argument order: a flag, a geocode, a booking state,
 * location params and two more flags.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.ui.composeables.LocationsParams
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function6

object SixTupleFactory : Function6<Boolean, Geocode, BookingState, LocationsParams, Boolean,
        Boolean, Sixth<Boolean, Geocode, BookingState, LocationsParams, Boolean, Boolean>> {
    /**
     * Three slots are Boolean, so reordering t1, t5 or t6 still compiles but changes what each
     * position means downstream.
     */
    override fun apply(t1: Boolean, t2: Geocode, t3: BookingState, t4: LocationsParams,
                       t5: Boolean, t6: Boolean): Sixth<Boolean, Geocode, BookingState,
            LocationsParams, Boolean, Boolean> = Sixth(t1, t2, t3, t4, t5, t6)
}
