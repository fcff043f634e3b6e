package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import unnamed.JourneyScreens
import io.reactivex.rxjava3.functions.Function

internal object AreaSelectorTripleCombiner :
    Function<Pair<Pair<MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged>, JourneyScreens?>, Triple<MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, JourneyScreens?>> {
    @Throws(Throwable::class)
    override fun apply(it: Pair<Pair<MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged>, JourneyScreens?>): Triple<MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, JourneyScreens?> {
        // Flattens the nested pair into one triple ordered response, selector change, journey
        // screen; the journey screen may be null.
        return Triple(it.first.first, it.first.second, it.second)
    }
}
