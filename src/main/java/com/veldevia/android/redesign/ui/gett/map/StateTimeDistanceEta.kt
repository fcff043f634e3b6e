package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates

/**
 * The time, distance and scheduled time of the ride for the home map's ETA box
 * (GettMapViewModel): the ride's ETA (shown while the driver is on the way or arriving) and
 * distance, in miles where the user's country counts in miles, and the scheduled time of a ride
 * ordered for later.
 */
fun GettStates.timeDistanceEta(ride: Ride, settings: UserSettings): BaseMapViewModel.TimeDistanceEta =
    BaseMapViewModel.TimeDistanceEta(
        useMiles = "mi".equals(settings.countryUnit, ignoreCase = true),
        distance = ride.distance,
        timeInSec = ride.etaInSec,
        shouldShowEtaToPickup = isAccepted,
        scheduledTime = ride.scheduleAtDate.takeIf { ride.isFuture },
        timeZoneId = ride.timeZoneId,
    )
