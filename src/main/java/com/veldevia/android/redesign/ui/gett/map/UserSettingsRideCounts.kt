package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings

/**
 * The number of the user's active orders that are ordered for someone else and still in
 * progress (Ride.isOfseInProgress); a null list of active orders gives 0.
 */
internal fun UserSettings.getNumberOfActiveOfseRides(): Int =
    activeOrders?.count { it.isOfseInProgress } ?: 0
