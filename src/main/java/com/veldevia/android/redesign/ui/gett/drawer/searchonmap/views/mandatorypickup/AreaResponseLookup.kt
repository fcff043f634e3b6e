/*
 * Finds the mandatory pickup area that matches the selected car class, looked up by the car class
 * id converted to a string.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function
import unnamed.MandatoryPickupAreaList

internal object AreaResponseLookup : Function<Pair<MandatoryPickupAreaList, CarClassSelection>, MandatoryPickupAreaResponse> {
    override fun apply(pair: Pair<MandatoryPickupAreaList, CarClassSelection>): MandatoryPickupAreaResponse =
            pair.first.findByClassId(pair.second.carClass.id.toString()) as MandatoryPickupAreaResponse
}
