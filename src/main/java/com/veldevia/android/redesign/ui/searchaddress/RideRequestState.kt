package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.legacy.model.Geocode

/**
 * The address the search field starts with: none yet ([RideRequestIdle]), or the geocode the
 * screen was opened or navigated with ([ChangeHeightParams]).
 */
sealed class RideRequestState {
    object RideRequestIdle : RideRequestState()

    data class ChangeHeightParams(val geocode: Geocode) : RideRequestState()
}
