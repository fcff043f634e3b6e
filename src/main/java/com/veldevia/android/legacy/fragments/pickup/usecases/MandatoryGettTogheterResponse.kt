/*
 * Response subtype that adds a nullable MandatoryPickupAreaList to what
 * AvailableDivisionsGettTogheterResponse carries.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupAreaList

@StabilityInferred(parameters = 0)
class MandatoryGettTogheterResponse : AvailableDivisionsGettTogheterResponse() {
    @JvmField
    var pickupAreaList: MandatoryPickupAreaList? = null

    fun setPickupAreaList(pickupAreaList: MandatoryPickupAreaList?) {
        this.pickupAreaList = pickupAreaList
    }
}
