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

    var shareText: LiveData<String> = rideSettingsRepository.shareLinkTexts.combineLatest(
        rideRepositoryOld.ride
    ).map {
        // Uses the alternate text only for a ride ordered for someone else. A null ride or an own
        // ride falls back to the default text.
        return@map if (it.second?.isOrderForSomeoneElseActive == true) {
            it.first.alternateText
        } else {
            it.first.defaultText
        }
    }
}
