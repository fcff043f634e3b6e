/*
 * A view model that reads the current ride once, when it is built, and publishes the ride's fleet
 * pickup instructions if they are not blank. It always reports a shown event to analytics, even
 * when the text is null or blank.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.legacy.model.Ride
import unnamed.Analytics
import unnamed.PickupInstructionsData
import unnamed.RideRepository

class FleetPickupInstructionsViewModel(rideRepositoryOld: RideRepository) : ViewModel() {

    val rideRepository = rideRepositoryOld

    var pickupInstructions = MutableLiveData<PickupInstructionsData>()

    init {
        // Reads only the LiveData's current value, so later ride changes are not followed.
        var ride: Ride? = rideRepositoryOld.getRideLiveData().value
        var pickupInstructionsString = ride?.getFleetPickupInstructions()
        // postValue delivers on the main thread later, so pickupInstructions is still empty right
        // after construction.
        pickupInstructionsString?.let {
            if (it.isNotBlank())
                // No pickup-settings title is kept in this tree's settings: the title stays empty.
                pickupInstructions.postValue(PickupInstructionsData("", it))
        }
        // Only the exact status "Confirmed" maps to driver_on_the_way. Any other status, or no
        // ride at all, maps to driver_arrived.
        Analytics.getInstance().trackPickupInstructionsShown(pickupInstructionsString, if (ride?.getStatus().equals("Confirmed")) "driver_on_the_way" else "driver_arrived")
    }

}
