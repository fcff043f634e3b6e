/*
 * Turns address data into a geocode, falling back to a newly built Geocode when the data is not
 * the Data variant or its geocode reports an error.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object PickupGeocodeExtractor :  Function<GettAddressData, Geocode> {
    override fun apply(pickupData: GettAddressData): Geocode {
        return if (pickupData is GettAddressData.Data &&
                !pickupData.address.geocode.hasError()) {
                    pickupData.address.geocode
                } else {
                    // Returns a new instance here rather than null, so the mapper always emits a
                    // value.
                    Geocode()
                }
    }
}
