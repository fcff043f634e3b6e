/*
 * Rx mapper that puts a booking state's label title and subtitle into a pair, title first; either
 * side may be null.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

internal object MediaLabelPairMapper : Function<BookingState, Pair<String?, String?>> {
    @Throws(Throwable::class)
    override fun apply(media: BookingState): Pair<String?, String?> {
        return Pair(media.label.title, media.label.subtitle)
    }
}
