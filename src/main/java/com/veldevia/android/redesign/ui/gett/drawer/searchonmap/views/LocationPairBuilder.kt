/*
 * Joins a UserLocation with a BookingState into a Pair, location first, as an RxJava BiFunction
 * for combining two streams.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.UserLocation
import kotlin.Pair
import io.reactivex.rxjava3.functions.BiFunction
import unnamed.BookingState

object LocationPairBuilder : BiFunction<UserLocation, BookingState, Pair<UserLocation, BookingState>> {
    override fun apply(t1: UserLocation, t2: BookingState) = Pair(t1, t2)
}
