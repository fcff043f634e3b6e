/*
 * Reduces a nested stream element to the booking strings held by its BookingState.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.category.BookingStrings
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ThrowingFunction that extracts [BookingStrings] from a pair of (([GettStates], flag), [BookingState]).
 */
object CategoryFromPairMapper : ThrowingFunction<Pair<Pair<GettStates, Boolean>, BookingState>, BookingStrings> {
    /**
     * Only the second element is read. The inner GettStates and Boolean pair is ignored, so any
     * filtering on them has to happen before this mapper.
     */
    override fun apply(pair: Pair<Pair<GettStates, Boolean>, BookingState>): BookingStrings =
        pair.second.bookingStrings()
}
