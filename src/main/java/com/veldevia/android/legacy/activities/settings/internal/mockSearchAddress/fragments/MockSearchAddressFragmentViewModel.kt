/*
 * Feeds the address search screen for a mock location and turns the user's choice into
 * destinationDataLiveData. In onCreate the first user location is pushed into searchLatLngSubject,
 * whose switchMap loads addresses for that point into addedLocationsList. A throttled cancel click
 * posts null and a selected address posts Data wrapping its geocode; each subscription is
 * registered through addDisposable.
 */
package com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.fragments

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.favourites.pagerfragments.SearchAddressFragmentViewModel
import com.google.android.gms.maps.model.LatLng
import unnamed.Logger
import unnamed.LocationAddressesState as LocationAddressesResponse
import unnamed.OrderFlowInteractor
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.GeocodeData as DestinationData
import io.reactivex.rxjava3.subjects.BehaviorSubject as ValueSubject

@StabilityInferred(parameters = 0)
class MockSearchAddressFragmentViewModel(
     applicationContext: Application,
     searchInteractor: SearchInteractor,
     locationRepository: LocationRepository,
     val orderFlowInteractor: OrderFlowInteractor,
     geocodeRepository: GeocodeRepository) : SearchAddressFragmentViewModel(applicationContext, searchInteractor, locationRepository, geocodeRepository) {

    /**
     * Created empty, so no address lookup runs until onLocationUpdate emits the first point.
     */
    val searchLatLngSubject: ValueSubject<LatLng> = ValueSubject.create()

    /**
     * Seeds the inherited subjects before onCreate subscribes; searchType is set to destination to
     * match the fragment's focus type.
     */
    init {
        searchType.onNext("destination")
        addedLocationsSource.onNext(2)
    }

    override fun onCreate(clearMapView: Bundle?) {
        super.onCreate(clearMapView)
        Logger.debug("onCreate")

        locationRepository.userLocations()
            .take(1)
            // we get only the first result by adding .take(1)
            .subscribe(::onLocationUpdate).apply(::addDisposable)

        // switchMap drops a lookup still in flight when a newer point arrives, so only addresses
        // for the latest point reach the list.
        searchLatLngSubject
            .switchMap(::fetchAddressForLatLng)
            .subscribe { fetchedAddress: LocationAddressesResponse ->
                onAddressFetched(fetchedAddress)
            }.apply(::addDisposable)

        cancelClick.throttleOnClick()
            .subscribe(::handleBackClicked).apply(::addDisposable)
        addressSelected.subscribe(::onAddressSelected).apply(::addDisposable)
    }

    private fun onLocationUpdate(location: UserLocation) {
        searchLatLngSubject.onNext(location.latLng)
    }

    private fun fetchAddressForLatLng(latLng: LatLng) = orderFlowInteractor.getAddressesForLatLng(latLng)

    private fun onAddressFetched(fetchedAddress: LocationAddressesResponse) {
        addedLocationsList.onNext(fetchedAddress)
    }

    private fun handleBackClicked(o: Any) {
        // postValue delivers on the main thread whatever thread the click arrives on; null makes
        // the fragment finish without setting a result.
        destinationDataLiveData.postValue(null)
    }

    private fun onAddressSelected(result: SearchInteractor.AddressSelectedParams) {
        destinationDataLiveData.postValue(DestinationData.Data(result.geocode))
    }

}
