/*
 * Supplies every view model of the ride drawer and its panels from one shared set of ride,
 * ride-settings, app-profile and drawer repositories. Callers pass the class they need to
 * `create`, which picks the constructor whose class can be assigned to the requested one. Any
 * class not matched falls back to the plain no-argument creation of the base factory.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.veldevia.android.legacy.activities.orderflow.views.FleetPickupInstructionsViewModel
import com.veldevia.android.legacy.activities.orderflow.views.LookingForTaxiViewModel
import com.veldevia.android.legacy.activities.orderflow.views.PaymentInfoViewModel
import com.veldevia.android.legacy.activities.orderflow.views.RatingBarViewModel
import com.veldevia.android.legacy.activities.orderflow.views.RouteInfoViewModel
import com.veldevia.android.legacy.activities.orderflow.views.ShareRideViewModel
import unnamed.AppProfileRepository
import unnamed.RideDrawerRepository
import unnamed.RideRepository
import unnamed.RideSettingsRepository

/**
 * Holds the four repositories for the factory's whole life, so each view model it builds shares
 * these same instances.
 */
class RideViewModelFactory(private val rideRepository: RideRepository, private val rideSettingsRepository: RideSettingsRepository,
        private val appProfileRepository: AppProfileRepository, private val rideDrawerRepository: RideDrawerRepository)
    : ViewModelProvider.NewInstanceFactory() {
    /**
     * Branches are tested from top to bottom, and the first class that `isAssignableFrom` accepts
     * wins. For example, a request for `RatingBarViewModel` skips the first two checks and returns
     * `RatingBarViewModel(rideRepository)`.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(RideDrawerViewModel::class.java) -> {
                // The cast is unchecked: it holds because the matched branch builds a subtype of
                // the requested class.
                RideDrawerViewModel(rideRepository, rideSettingsRepository, rideDrawerRepository) as T
            }
            modelClass.isAssignableFrom(PaymentInfoViewModel::class.java) -> {
                PaymentInfoViewModel(rideRepository, rideSettingsRepository) as T
            }
            modelClass.isAssignableFrom(RatingBarViewModel::class.java) -> {
                RatingBarViewModel(rideRepository) as T
            }
            modelClass.isAssignableFrom(PaymentInfoViewModel::class.java) -> {
                PaymentInfoViewModel(rideRepository, rideSettingsRepository) as T
            }
            modelClass.isAssignableFrom(RouteInfoViewModel::class.java) -> {
                RouteInfoViewModel(rideRepository, rideSettingsRepository, rideDrawerRepository) as T
            }
            modelClass.isAssignableFrom(LookingForTaxiViewModel::class.java) -> {
                // Only this view model also gets the app-profile repository.
                LookingForTaxiViewModel(rideRepository, rideSettingsRepository, appProfileRepository) as T
            }
            modelClass.isAssignableFrom(FleetPickupInstructionsViewModel::class.java) -> {
                FleetPickupInstructionsViewModel(rideRepository) as T
            }
            modelClass.isAssignableFrom(ShareRideViewModel::class.java) -> {
                ShareRideViewModel(rideRepository, rideSettingsRepository) as T
            }
            else -> super.create(modelClass)
        }
    }
}
