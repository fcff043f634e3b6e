/*
 * Builds the ride-drawer view models and the add-card model for ViewModelProvider. Each model's
 * collaborators are pulled from the RideDependencies and CreditCardComponent singletons at the
 * moment of creation. Any other class falls through to NewInstanceFactory.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.behaviors

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.LookingForTaxiViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.PaymentInfoViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RatingBarViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RouteInfoViewModel
import com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardViewModel

internal class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order with isAssignableFrom, so a request for a supertype such as
        // ViewModel itself matches the first branch and gets a RideDrawerViewModel; the unchecked
        // cast to T holds because every branch returns a subtype of the requested class.
        return when {
            modelClass.isAssignableFrom(RideDrawerViewModel::class.java) -> {
                RideDependencies.instance.run {
                    RideDrawerViewModel(repository(), preferences(), analytics())
                }
            }
            modelClass.isAssignableFrom(PaymentInfoViewModel::class.java) -> {
                RideDependencies.instance.run {
                    PaymentInfoViewModel(repository(), preferences())
                }
            }
            modelClass.isAssignableFrom(RatingBarViewModel::class.java) -> {
                RatingBarViewModel(RideDependencies.instance.repository())
            }
            modelClass.isAssignableFrom(RouteInfoViewModel::class.java) -> {
                RideDependencies.instance.run {
                    RouteInfoViewModel(repository(), preferences(), analytics())
                }
            }
            modelClass.isAssignableFrom(LookingForTaxiViewModel::class.java) -> {
                RideDependencies.instance.run {
                    LookingForTaxiViewModel(
                        repository(),
                        preferences(),
                        currency()
                    )
                }
            }
            modelClass.isAssignableFrom(AddCreditCardViewModel::class.java) -> {
                // Inside run, rawCard() and billingInfo() resolve on CreditCardComponent, while
                // the card conversion is explicitly routed through RideDependencies.
                CreditCardComponent.instance.run {
                    AddCreditCardViewModel(
                        RideDependencies.instance.toCardDetails(rawCard()),
                        billingInfo()
                    )
                }
            }
            else -> super.create(modelClass)
        } as T
    }
}
