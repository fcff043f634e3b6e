/*
 * Rx mapping function that keeps only the selector change from a pair that also carries a nullable
 * area response.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import io.reactivex.rxjava3.functions.Function

internal object AreaSelectorFromPairExtractor :
    Function<Pair<MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged>, MandatoryPickupSelectorChanged> {
    @Throws(Throwable::class)
    override fun apply(it: Pair<MandatoryPickupAreaResponse?, MandatoryPickupSelectorChanged>): MandatoryPickupSelectorChanged {
        // The response, null or not, is discarded unread.
        return it.second
    }
}
