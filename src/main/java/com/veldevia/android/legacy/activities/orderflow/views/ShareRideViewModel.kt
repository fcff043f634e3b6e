/*
 * Chooses the share message from the share texts. It uses the active-ride message while the
 * current ride exists and is active, and the general ride message otherwise.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import unnamed.LiveDataUtils
import unnamed.RideRepository
import unnamed.RideSettingsRepository

@StabilityInferred(parameters = 0)
class ShareRideViewModel(
    private val rideRepository: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository
) : ViewModel() {

    val shareMessage: LiveData<String> =
        LiveDataUtils.map(
            LiveDataUtils.combine(rideSettingsRepository.shareTexts, rideRepository.ride)
        ) { (settings, ride) ->
            if (ride != null && ride.isActive) {
                settings.activeRideMessage
            } else {
                settings.rideMessage
            }
        }
}
