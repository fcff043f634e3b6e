/*
 * Appends the ride given at construction to each pair of payment result and settings, giving a
 * triple in that order; the same ride is reused for every item.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.PaymentInfoResult
import io.reactivex.rxjava3.functions.Function

class MapToTriple(private val ride: Ride) :
    Function<Pair<PaymentInfoResult, UserSettings>, Triple<PaymentInfoResult, UserSettings, Ride>> {
    override fun apply(pair: Pair<PaymentInfoResult, UserSettings>): Triple<PaymentInfoResult, UserSettings, Ride> {
        return Triple(pair.first, pair.second, ride)
    }
}
