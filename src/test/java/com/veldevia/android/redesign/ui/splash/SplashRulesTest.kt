/*
 * Checks two splash rules. First, with several active rides, the view model's orderSelected stream
 * emits the ride whose id the launch intent carries. Second, UserLocationToLatLng maps a location
 * to its own point, whatever location the app profile has saved.
 */
package com.veldevia.android.redesign.ui.splash

import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.managers.ride.RideEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AppProfile
import unnamed.LoadingChainEvents

/** Rules of the redesign's splash: which ride it opens and how it reads the user's location. */
@RunWith(RobolectricTestRunner::class)
class SplashRulesTest {

    @Test
    fun aLaunchWithAnOrderIdOpensTheRideOfThatIdAmongSeveral() {
        val intent = Intent().putExtra("PARAM_ORDER_ID", 2L)
        // The activity is built but no lifecycle step runs, so the test calls the loading chain
        // update and processActiveUser itself.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).get()
        val rides = listOf(1L, 2L).map { id -> Ride(id).apply { status = "Waiting" } }
        val selected = mutableListOf<Ride?>()
        splash.viewModel.orderSelected().subscribe { selected.add((it as RideEvents.ActiveRide.OrderSelected).ride) }

        splash.onLoadingChainUpdate(LoadingChainEvents.LoadingChainUpdate.CreateSessionFinished(rides))
        splash.processActiveUser()

        // There is exactly one emission, for id 2, so ride 1 was neither picked first nor emitted
        // as well.
        assertEquals(listOf(2L), selected.map { it?.id })
    }

    @Test
    fun eachUserLocationMapsToItsOwnPointThoughAnOlderFixIsSaved() {
        AppProfile.getInstance().saveLastKnownUserLocation(UserLocation(LatLng(51.5, -0.1)))

        val point = UserLocationToLatLng.apply(UserLocation(LatLng(51.52, -0.15)))

        assertEquals(LatLng(51.52, -0.15), point)
    }
}
