/*
 * RxJava predicate that passes route parameters only when getFullRoute() returns at least one
 * point; empty routes are dropped.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.RouteLatLngListParams
import io.reactivex.rxjava3.functions.Predicate

object NonEmptyListFilter : Predicate<RouteLatLngListParams> {
    override fun test(list: RouteLatLngListParams): Boolean {
        return list.getFullRoute().isNotEmpty()
    }
}
