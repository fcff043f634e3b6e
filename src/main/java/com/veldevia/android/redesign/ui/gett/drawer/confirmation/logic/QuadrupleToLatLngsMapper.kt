/*
 * Collects map points from a quadruple in a fixed order: pickup, then drop-off, then each stop,
 * using each address's user GPS coordinate. Pickup or drop-off values that are not Data are
 * skipped, so the list can hold from zero to any number of points.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object QuadrupleToLatLngsMapper :
    Function<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>, List<LatLng>> {
    override fun apply(quadruple: Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>): List<LatLng> {
        // The fourth element, the Boolean, is not read.
        val (pickupAddress, dropoffAddress, addresses) = quadruple
        val latLngs: MutableList<LatLng> = ArrayList()
        if (pickupAddress is GettAddressData.Data) {
            latLngs.add(pickupAddress.address.geocode.userGpsLatLng)
        }
        if (dropoffAddress is GettAddressData.Data) {
            latLngs.add(dropoffAddress.address.geocode.userGpsLatLng)
        }
        // Stops are always appended after the pickup and drop-off, whether or not those two were
        // present.
        for (address in addresses) {
            latLngs.add(address.geocode.userGpsLatLng)
        }
        return latLngs
    }
}
