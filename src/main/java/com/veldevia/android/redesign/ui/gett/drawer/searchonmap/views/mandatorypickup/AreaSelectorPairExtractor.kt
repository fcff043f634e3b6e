/*
 * Rx mapping function that returns the selector change from a pair with a nullable area response,
 * the same as AreaSelectorFromPairExtractor.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import io.reactivex.rxjava3.functions.Function

internal object AreaSelectorPairExtractor :
    Function<Pair<MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged>, MandatoryPickupSelectorChanged> {
    @Throws(Throwable::class)
    override fun apply(it: Pair<MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged>): MandatoryPickupSelectorChanged {
        // The response half is never read, so a null response causes no error.
        return it.second
    }
}
