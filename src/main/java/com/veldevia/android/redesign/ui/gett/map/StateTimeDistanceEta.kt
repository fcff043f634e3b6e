package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates

/**
 * The time, distance and scheduled time a state carries for the home map's ETA box
 * (GettMapViewModel). No state carries them (the ride's ETA is on the Ride and the user's
 * settings), so every state gives no time, no distance and no scheduled time, and the ETA box
 * shows no labels.
 */
fun GettStates.timeDistanceEta(): BaseMapViewModel.TimeDistanceEta =
    BaseMapViewModel.TimeDistanceEta(
        useMiles = false,
        distance = 0,
        timeInSec = null,
        shouldShowEtaToPickup = null,
        scheduledTime = null,
        timeZoneId = null,
    )
