package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.category.BookingStrings
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ThrowingFunction that unnests a pair of `(Pair<BookingStrings, Boolean>, OrderState.Data)`
 * into a [Triple] of `(BookingStrings, Boolean, OrderState.Data)`.
 */
object CategoryFlagsTripleMapper : ThrowingFunction<
        Pair<Pair<BookingStrings, Boolean>, OrderState.Data>,
        Triple<BookingStrings, Boolean, OrderState.Data>
        > {
    /**
     * Example: ((strings, flag), data) becomes Triple(strings, flag, data).
     */
    override fun apply(
        it: Pair<Pair<BookingStrings, Boolean>, OrderState.Data>,
    ): Triple<BookingStrings, Boolean, OrderState.Data> =
        Triple(it.first.first, it.first.second, it.second)
}
