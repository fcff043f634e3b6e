package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.GeocodeData as PickupData
import io.reactivex.rxjava3.functions.Predicate

/**
 * Confirm goes on only when the pickup is an address.
 */
object PickupIsAddressPredicate : Predicate<PickupData> {
    override fun test(pickup: PickupData): Boolean {
        return pickup is PickupData.Data
    }
}
