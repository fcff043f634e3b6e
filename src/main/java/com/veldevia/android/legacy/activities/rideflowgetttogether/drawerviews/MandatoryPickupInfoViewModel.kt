/*
 * Builds the pickup notice once at construction from the ride's current value. Only for a
 * mandatory pickup order does it post the configured mandatory pickup title with the ride's pickup
 * subtitle; otherwise pickupInfo never receives a value.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.legacy.settings.Settings
import unnamed.PickupInfo
import unnamed.RideRepository
import unnamed.RideSettingsRepository

class MandatoryPickupInfoViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository
): ViewModel() {

    private val pickupInfo: MutableLiveData<PickupInfo> = MutableLiveData()

    init {
        val ride = rideRepositoryOld.getRide().value
        if (ride?.pickupLocation?.isMandatoryPickupOrder == true) {
            val cancelText = Settings.getUserSettings().getMandatoryPickupInfo().getTitle()
            val rideCode = ride.pickupSubtitle
            pickupInfo.postValue(PickupInfo(cancelText, rideCode))

        }
    }

    fun getPickupInfo(): MutableLiveData<PickupInfo> {
        return pickupInfo
    }
}
