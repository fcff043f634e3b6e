/*
 * Identity predicate: it lets through only true values, so a filter using it keeps only the
 * emissions where the route is set.
 */
package com.veldevia.android.redesign.ui.route

import io.reactivex.rxjava3.functions.Predicate

object RouteSetPredicate : Predicate<Boolean> {
    override fun test(isRouteSet: Boolean): Boolean = isRouteSet
}
