package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.veldevia.android.legacy.livedata.combineLatest
import unnamed.RideRepository
import unnamed.RideSettingsRepository

class ShareRideViewModel(
    val rideRepositoryOld: RideRepository,
    val rideSettingsRepository: RideSettingsRepository
) : ViewModel() {

    var shareText: LiveData<String> = combineLatest(
        rideSettingsRepository.shareLinkTexts,
        rideRepositoryOld.ride
    ).map {
        // Uses the alternate text only when the ride flag is true. A null ride or a false flag
        // falls back to the default text.
        return@map if (it.second?.isAlternateShare == true) {
            it.first.alternateText
        } else {
            it.first.defaultText
        }
    }
}
