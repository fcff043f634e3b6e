/*
 * Creates the drawer's view models, giving each one the repositories it needs out of the four held
 * by the factory. create tests the requested class against each supported type in turn and returns
 * the first match cast to T. Any other class goes to NewInstanceFactory, which calls a no-argument
 * constructor.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.FleetPickupInstructionsViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.LookingForTaxiViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.MandatoryPickupInfoViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.PaymentInfoViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RatingBarViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RouteInfoViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.ShareRideViewModel

import unnamed.AppProfileRepository
import unnamed.RideDrawerRepository
import unnamed.RideRepository
import unnamed.RideSettingsRepository

class RideViewModelFactory(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val appProfileRepository: AppProfileRepository,
    private val rideDrawerRepository: RideDrawerRepository
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom is true when the requested class is the listed type or a supertype of
        // it, so asking for ViewModel itself would match this first branch.
        if (modelClass.isAssignableFrom(RideDrawerOldViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RideDrawerOldViewModel(
                rideRepositoryOld,
                rideSettingsRepository,
                rideDrawerRepository
            ) as T
        }

        if (modelClass.isAssignableFrom(RideDrawerViewModel::class.java)) {
            // The drawer view model of RideDrawer (the other drawer of this package).
            @Suppress("UNCHECKED_CAST")
            return RideDrawerViewModel(
                rideRepositoryOld,
                rideSettingsRepository,
                rideDrawerRepository
            ) as T
        }

        // Payment info gets the ride and settings repositories, but not the drawer repository.
        if (modelClass.isAssignableFrom(PaymentInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PaymentInfoViewModel(rideRepositoryOld, rideSettingsRepository) as T
        }

        if (modelClass.isAssignableFrom(RatingBarViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RatingBarViewModel(rideRepositoryOld) as T
        }

        if (modelClass.isAssignableFrom(PaymentInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PaymentInfoViewModel(rideRepositoryOld, rideSettingsRepository) as T
        }


        if (modelClass.isAssignableFrom(RouteInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RouteInfoViewModel(
                rideRepositoryOld,
                rideSettingsRepository,
                rideDrawerRepository
            ) as T
        }
        // This is the only view model here that receives the app profile repository.
        if (modelClass.isAssignableFrom(LookingForTaxiViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LookingForTaxiViewModel(
                rideRepositoryOld,
                rideSettingsRepository,
                appProfileRepository
            ) as T
        }

        // Fleet pickup instructions need only the ride repository.
        if (modelClass.isAssignableFrom(FleetPickupInstructionsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FleetPickupInstructionsViewModel(rideRepositoryOld) as T
        }

        if (modelClass.isAssignableFrom(MandatoryPickupInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MandatoryPickupInfoViewModel(rideRepositoryOld, rideSettingsRepository) as T
        }

        if (modelClass.isAssignableFrom(ShareRideViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ShareRideViewModel(rideRepositoryOld, rideSettingsRepository) as T
        }


        // For a class with no matching branch, the parent factory creates it reflectively and
        // throws if it has no no-argument constructor.
        return super.create(modelClass)
    }
}
