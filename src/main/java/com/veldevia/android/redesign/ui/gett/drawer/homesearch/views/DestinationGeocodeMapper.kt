/*
 * Reduces destination address data to a geocode, substituting an empty Geocode when none is
 * usable.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * DestinationGeocodeMapper - Maps GettAddressData to Geocode for destination.
 */
object DestinationGeocodeMapper : ThrowingFunction<GettAddressData, Geocode> {
    override fun apply(destination: GettAddressData): Geocode {
        // A non-Data state or a geocode whose hasError() is true both yield a new, empty Geocode.
        return if (destination is GettAddressData.Data && !destination.address.geocode.hasError()) {
            destination.address.geocode
        } else {
            Geocode()
        }
    }
}
