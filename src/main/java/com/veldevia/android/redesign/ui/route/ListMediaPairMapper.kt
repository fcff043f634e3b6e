/*
 * Drops the first element of an Rx pair, whatever its type, and rebuilds the inner pair of the
 * geocode list and the edit-route media as a new Pair.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.EditRouteGeocode
import unnamed.EditRouteMedia
import io.reactivex.rxjava3.functions.Function

object ListMediaPairMapper :
    Function<Pair<Any, Pair<List<EditRouteGeocode>, EditRouteMedia>>, Pair<List<EditRouteGeocode>, EditRouteMedia>> {
    override fun apply(it: Pair<Any, Pair<List<EditRouteGeocode>, EditRouteMedia>>): Pair<List<EditRouteGeocode>, EditRouteMedia> =
        Pair(it.second.first, it.second.second)
}
