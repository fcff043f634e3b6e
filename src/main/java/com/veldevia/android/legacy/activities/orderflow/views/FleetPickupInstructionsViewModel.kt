/*
 * Reads the current ride once, when the view model is built, and publishes its pickup instructions
 * only if they are not blank. It always records an analytics event, which counts "Confirmed"
 * status as "driver_on_the_way" and any other or null status as "driver_arrived".
 */
package com.veldevia.android.legacy.activities.orderflow.views

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.Analytics
import unnamed.RideRepository

class FleetPickupInstructionsViewModel(private val rideRepository: RideRepository) : ViewModel() {

    /**
     * Stays unset when the instructions are blank, so observers then get no value.
     */
    var pickupInstructions = MutableLiveData<String>()
        private set

    init {
        val ride = rideRepository.rideLive.value
        val instructions = ride?.fleetPickupInstructions
        if (!instructions.isNullOrBlank()) {
            pickupInstructions.postValue(instructions)
        }
        // Kotlin's nullable `equals` returns false for a null ride or status, so the status
        // becomes "driver_arrived".
        val isPreConfirmed = ride?.status.equals("Confirmed")
        val orderStatus = if (isPreConfirmed) "driver_on_the_way" else "driver_arrived"
        Analytics.getInstance().trackPickupInstructions(instructions, orderStatus)
    }

}
