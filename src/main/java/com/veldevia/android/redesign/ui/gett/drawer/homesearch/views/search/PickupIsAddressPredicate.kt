/*
 * Passes a pickup only when it holds geocode data, so confirmation goes ahead only with a real
 * pickup address.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.GeocodeData
import io.reactivex.rxjava3.functions.Predicate

object PickupIsAddressPredicate : Predicate<GeocodeData> {
    override fun test(pickup: GeocodeData): Boolean {
        return pickup is GeocodeData.Data
    }
}
