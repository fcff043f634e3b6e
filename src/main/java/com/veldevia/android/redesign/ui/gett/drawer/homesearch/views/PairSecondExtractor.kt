/*
 * Keeps only the booking state from a (Geocode, BookingState) pair, as an RxJava Function; apply
 * delegates to extractSecond.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object PairSecondExtractor: Function<Pair<Geocode, BookingState>, BookingState> {
    override fun apply(tgeocodeBookingStatePair: Pair<Geocode, BookingState>): BookingState {
        return extractSecond(tgeocodeBookingStatePair)
    }

    /**
     * Reads the Kotlin Pair's second component; the geocode in the first is discarded.
     */
    fun extractSecond(tgeocodeBookingStatePair: Pair<Geocode, BookingState>): BookingState = tgeocodeBookingStatePair.second
}
