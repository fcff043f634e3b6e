/*
 * Exposes ride state, user location and route data as LiveData. onCreate subscribes to the ride
 * stream, the location stream and directionsSubject, posting each result into its own LiveData and
 * registering each subscription with addDisposable. Directions requests enter through
 * requestDirections or loadPriceRoute and go to the order repository. DirectionsMapper maps each
 * response and NonEmptyPairFilter filters it before it becomes a RouteData on directionsLiveData.
 */
package com.veldevia.android.legacy.activities.order

import com.veldevia.android.redesign.ui.composeables.UiStateManager
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.applySchedulers
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DirectionsData
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.RideState
import unnamed.RouteData
import unnamed.RouteFormatter
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.UserRepository

class OldActivityDefaultViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val orderRepository: OrderRepository,
    uiNotifier: UiNotifier
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    /**
     * A PublishSubject keeps no past values, so requests sent before onCreate subscribes are lost.
     */
    val directionsSubject: PublishSubject<DirectionsData> = PublishSubject.create()
    val directionsLiveData = MutableLiveData<RouteData>()
    val userLocationLiveData = MutableLiveData<UserLocation>()
    val paramsLiveData = MutableLiveData<RideState>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Ride state is posted only when the ride state changed (the session manager's ride stream
        // carries no separate user state).
        addDisposable(userManagementRepository.rideStreamWithRide()
            .distinctUntilChanged { old, new -> old.state == new.state }
            .applySchedulers()
            .subscribe {
                paramsLiveData.postValue(it.state)
            })

        addDisposable(locationRepository.observeUserLocation()
            .subscribe {
                // This stream has no applySchedulers; postValue hands the value to the main thread
                // whichever thread emits it.
                userLocationLiveData.postValue(it)
            })

        addDisposable(
            directionsSubject
                .switchMap {
                    // Call errors are replaced by an empty stream inside switchMap, so a failed
                    // request posts nothing and the subject subscription stays alive for later
                    // requests.
                    orderRepository.callDirections(it)
                        .map(DirectionsMapper(it, this@OldActivityDefaultViewModel))
                        .onErrorResumeNext { Observable.empty() }
                }
                .filter(NonEmptyPairFilter)
                .subscribe {
                    val path = it.first
                    val np = it.second

                    Logger.log("onCallDirections - Success directionsData - $np")

                    // The route is built from the decoded or fallback points plus the request's
                    // origin and destination.
                    directionsLiveData.postValue(
                        RouteFormatter.decoder.buildRoute(
                            path,
                            np.origin().toLatLng(),
                            np.destination.toLatLng()
                        )
                    )
                }
        )
    }

    fun requestDirections(directionsData: DirectionsData) {
        directionsSubject.onNext(directionsData)
    }


    /**
     * Returns two points, origin then destination, which DirectionsMapper uses as the
     * straight-line fallback when directions fail.
     */
    fun toLatLngList(directionsData: DirectionsData): List<LatLng> {
        val list = ArrayList<LatLng>()
        list.add(directionsData.origin().toLatLng())
        list.add(directionsData.destination.toLatLng())
        return list
    }

    /**
     * The price route of a ride between [pickup] and [destination] (the legacy ride screen's),
     * posted on [directionsLiveData]; nothing without both ends.
     */
    fun loadPriceRoute(pickup: com.veldevia.android.legacy.model.Geocode?, destination: com.veldevia.android.legacy.model.Geocode?) {
        if (pickup == null || destination == null) return
        val settings = com.veldevia.android.legacy.settings.Settings.getInstance()
        // This goes through directionsSubject, so it yields a route only after onCreate has
        // subscribed, and a later request cancels this one's pending result.
        requestDirections(DirectionsData(pickup, destination, emptyList(), settings.user,
            com.veldevia.android.legacy.settings.Settings.getUserSettings().countryCode, settings.isBusinessMode))
    }
}
