package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function
import unnamed.ServerStrings

object MediaPayloadMapper : Function<BookingState, ServerStrings.StreetNumber> {
    override fun apply(media: BookingState): ServerStrings.StreetNumber {
        // Reads the street number from the booking state server strings.
        return media.serverStrings.streetNumber
    }
}
