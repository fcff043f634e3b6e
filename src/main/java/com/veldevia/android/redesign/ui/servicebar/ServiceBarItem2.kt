/*
 * Models the entries a service bar can show as a closed set, so a `when` over them can be
 * exhaustive; each entry carries its display name, and two entries also carry a web view screen
 * type.
 */
package com.veldevia.android.redesign.ui.servicebar

import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType

/**
 * Each subclass passes its own `name` up as `serviceName`, so callers can read the label without
 * matching the subtype.
 */
sealed class ServiceBarItem2(val serviceName: String) {
    data object None : ServiceBarItem2("")
    data class Ride(val name: String) : ServiceBarItem2(name)
    data class FutureOrder(val name: String) : ServiceBarItem2(name)
    data class RideToAirport(val name: String) : ServiceBarItem2(name)
    data class Delivery(val name: String) : ServiceBarItem2(name)
    data class GettForWork(val name: String) : ServiceBarItem2(name)
    data class JoinBusiness(val name: String) : ServiceBarItem2(name)
    data class ConnectWithGett(val name: String) : ServiceBarItem2(name)
    /**
     * Only this entry and `WorkCarpool` hold a `screenType` in addition to the name.
     */
    data class BookingTools(val name: String, val screenType: WebViewScreenType) : ServiceBarItem2(name)
    data class WorkCarpool(val name: String, val screenType: WebViewScreenType) : ServiceBarItem2(name)
}
