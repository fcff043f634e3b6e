/*
 * Rebuilds a UserLocation and BookingState pair as a new Pair object holding the same two
 * references; neither element is copied.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.UserLocation
import kotlin.Pair
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object PairCopier : Function<Pair<UserLocation, BookingState>, Pair<UserLocation, BookingState>> {
    override fun apply(it: Pair<UserLocation, BookingState>) = Pair(it.first, it.second)
}
