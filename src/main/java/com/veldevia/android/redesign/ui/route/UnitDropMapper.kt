/*
 * Discards the Unit first element and copies the inner flag and media into a new Pair, leaving the
 * values themselves unchanged.
 */
package com.veldevia.android.redesign.ui.route

import unnamed.EditRouteMedia
import io.reactivex.rxjava3.functions.Function

object UnitDropMapper : Function<Pair<Unit, Pair<Boolean, EditRouteMedia>>, Pair<Boolean, EditRouteMedia>> {
    override fun apply(it: Pair<Unit, Pair<Boolean, EditRouteMedia>>): Pair<Boolean, EditRouteMedia> =
        Pair(it.second.first, it.second.second)
}
