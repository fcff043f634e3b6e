package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.redesign.interactors.SearchInteractor
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.GeocodeRepository
import unnamed.LocationRepository

/**
 * The destination search of EditDestinationDuringRideActivity (its layout holds this fragment): a
 * search for a new destination of the ride whose pickup [setChangeDestinationData] gives. Once laid
 * out, the map-location view is removed (SearchAddressFragment.GlobalLayoutListener).
 */
class EditDuringRideSearchAddressFragment :
    SearchAddressFragment<EditDuringRideSearchAddressFragmentViewModel>() {

    override val viewModelClass = EditDuringRideSearchAddressFragmentViewModel::class

    /** The pickup of the ride whose destination is changed. */
    fun setChangeDestinationData(pickup: LatLng) {
        viewModel.ridePickup.onNext(pickup)
    }
}

/** The view model of [EditDuringRideSearchAddressFragment]: a destination search. */
class EditDuringRideSearchAddressFragmentViewModel(
    applicationContext: Application,
    searchInteractor: SearchInteractor,
    locationRepository: LocationRepository,
    geocodeRepository: GeocodeRepository,
) : SearchAddressFragmentViewModel(applicationContext, searchInteractor, locationRepository, geocodeRepository) {

    /** The pickup of the ride whose destination is edited; empty until the activity gives it. */
    val ridePickup: BehaviorSubject<LatLng> = BehaviorSubject.create()

    init {
        searchType.onNext("destination")
    }
}
