package com.veldevia.android.redesign.ui.route

import unnamed.ThrowingPredicate

/**
 * Lets a value through only when the route is set.
 */
object RouteSetPredicate : ThrowingPredicate<Boolean> {
    override fun test(isRouteSet: Boolean): Boolean = isRouteSet
}
