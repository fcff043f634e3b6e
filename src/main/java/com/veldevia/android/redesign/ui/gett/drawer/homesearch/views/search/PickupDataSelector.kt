/*
 * Returns the pickup part of a pair whose first element is a trigger value that gets discarded.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function
import unnamed.PickupData

object PickupDataSelector :
    Function<Pair<Any, PickupData>, PickupData> {
    override fun apply(it: Pair<Any, PickupData>): PickupData {
        return it.second
    }
}
