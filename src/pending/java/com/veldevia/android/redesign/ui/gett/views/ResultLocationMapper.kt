package com.veldevia.android.redesign.ui.gett.views

import com.google.android.gms.maps.model.LatLng
import unnamed.AddressState
import unnamed.Mapper

class ResultLocationMapper : Mapper<AddressState, LatLng?> {
    override fun apply(it: AddressState): LatLng? {
        // The cast relies on LoadedResultFilter running first. The location may map to null.
        return (it as AddressState.Loaded).result.location.toLatLng()
    }
}
