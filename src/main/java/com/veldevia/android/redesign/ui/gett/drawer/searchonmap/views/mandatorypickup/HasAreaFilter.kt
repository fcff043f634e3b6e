/*
 * Keeps only area-list and car-class pairs where an area exists for the class id, so
 * AreaResponseLookup can cast its lookup result without failing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.CarClassSelection
import unnamed.MandatoryPickupAreaList
import io.reactivex.rxjava3.functions.Predicate

internal object HasAreaFilter : Predicate<Pair<MandatoryPickupAreaList, CarClassSelection>> {
    override fun test(pair: Pair<MandatoryPickupAreaList, CarClassSelection>): Boolean =
            pair.first.findByClassId(pair.second.carClass.id.toString()) != null
}
