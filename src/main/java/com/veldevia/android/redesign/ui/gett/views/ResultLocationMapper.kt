package com.veldevia.android.redesign.ui.gett.views

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function as Mapper

class ResultLocationMapper : Mapper<GettAddressData, LatLng> {
    override fun apply(it: GettAddressData): LatLng {
        // The cast relies on LoadedResultFilter running first: the pickup's position.
        return (it as GettAddressData.Data).address.geocode.latLng
    }
}
