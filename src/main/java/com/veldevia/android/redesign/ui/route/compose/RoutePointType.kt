package com.veldevia.android.redesign.ui.route.compose

/**
 * The kind of point on a planned route; a stop carries its number on the route (from 1).
 */
sealed class RoutePointType {
    data class Stop(val number: Int) : RoutePointType()
}
