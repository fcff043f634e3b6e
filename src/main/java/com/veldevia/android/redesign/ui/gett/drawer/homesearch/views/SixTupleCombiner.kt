/*
 * Bundles six values, in the order received, into a Sixth, so an RxJava operator taking a
 * Function6, such as combineLatest or zip, emits them as one item.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.ui.composeables.LocationsParams
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function6 as ThrowingFunction6

/**
 * SixTupleCombiner - Combines 6 values into a Sixth data class.
 */
object SixTupleCombiner : ThrowingFunction6<Boolean, Geocode, BookingState, LocationsParams, Boolean, Boolean, Sixth<Boolean, Geocode, BookingState, LocationsParams, Boolean, Boolean>> {
    /**
     * Types are positional: swapping sources of the same type, such as the three Boolean inputs,
     * would still compile but mix up the flags.
     */
    override fun apply(
        t1: Boolean,
        t2: Geocode,
        t3: BookingState,
        t4: LocationsParams,
        t5: Boolean,
        t6: Boolean
    ): Sixth<Boolean, Geocode, BookingState, LocationsParams, Boolean, Boolean> {
        return Sixth(
            t1,
            t2,
            t3,
            t4,
            t5,
            t6
        )
    }
}
