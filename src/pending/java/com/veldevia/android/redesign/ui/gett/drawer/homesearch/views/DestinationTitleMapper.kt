/*
 * Picks the destination header's title, subtitle and future-order flag from the booking state, the
 * service bar item and a category flag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * DestinationTitleMapper - Maps to destination titles.
 */
object DestinationTitleMapper : ThrowingFunction<Triple<BookingState, ServiceBarItem2, Boolean>, Triple<String, String, Boolean>> {
    override fun apply(value: Triple<BookingState, ServiceBarItem2, Boolean>): Triple<String, String, Boolean> {
        val bookingState = value.first
        val serviceBarItemData = value.second
        val hasCategoryFlag = value.third

        // The item checks come first, so the category flag counts only for other item types; for
        // example, RideToAirport with the flag true still gets the airport title.
        val title = when {
            serviceBarItemData is ServiceBarItem2.FutureOrder2 -> 
                bookingState.titles.futureOrderTitle()
            serviceBarItemData is ServiceBarItem2.Delivery -> 
                bookingState.titles.defaultTitle()
            serviceBarItemData is ServiceBarItem2.RideToAirport -> 
                bookingState.titles.airportTitle()
            hasCategoryFlag -> bookingState.categoryTitles.futureOrderTitle()
            else -> bookingState.titles.defaultTitle()
        }

        // The subtitle never varies, and the flag is true only for FutureOrder2.
        return Triple(
            title,
            bookingState.titles.subtitle(),
            serviceBarItemData is ServiceBarItem2.FutureOrder2
        )
    }
}
