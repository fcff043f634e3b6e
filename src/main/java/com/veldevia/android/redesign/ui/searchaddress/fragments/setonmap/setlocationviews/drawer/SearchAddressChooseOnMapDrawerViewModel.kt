/*
 * Runs the choose-on-map drawer of the address search screen: it works out a geocode, publishes
 * the drawer's entry data, turns submit and reset events into navigator calls, and moves the
 * camera on map events. The geocode comes from the navigator's address source, the user location
 * and the user settings combined. It is either the temporary address as given or a reverse geocode
 * of the location. activate calls the base activation first, then wires every stream into the base
 * class's subjects and relays. Each subscription goes to addDisposable, so its lifetime follows
 * the base class's disposal.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.debounce
import com.veldevia.android.redesign.extentions.throttle
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.searchaddress.FavoriteAddress
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator
import io.reactivex.rxjava3.core.Observable
import unnamed.LocationSource
import unnamed.LocationState
import unnamed.AnalyticsTracker
import unnamed.FlowCombiner
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.ObservableCombineLatest
import unnamed.UserManagementRepository

/**
 * Three of the dependencies are passed on to the base class. The navigator is only kept locally
 * under another name.
 */
class SearchAddressChooseOnMapDrawerViewModel(
    searchAddressScreenNavigator: SearchAddressScreenNavigator,
    private val mapNotifier: MapNotifier,
    private val geocodeRepository: GeocodeRepository,
    private val locationRepository: LocationRepository,
    private val userManagementRepository: UserManagementRepository
) : BaseChooseOnMapDrawerViewModel(
    mapNotifier,
    geocodeRepository,
    userManagementRepository
) {

    /**
     * Every navigator call in this class goes through this field.
     */
    private val addressNavigator = searchAddressScreenNavigator

    // Uses the temporary address when present, otherwise reverse geocodes the user location.
    fun buildGeocodeStream(): Observable<Geocode> {
        Logger.log("getGeocodeWithLocationAndFavouriteTemp")
        // combineLatest emits only after all three sources have emitted once. After that, any new
        // value from any of them runs the switchMap again. For example, a location update while
        // the source is a TempAddress re-emits the same temporary geocode.
        return ObservableCombineLatest.combineLatest(
            addressNavigator.observeAddressSource(),
            this.locationRepository.observeUserLocation(),
            userManagementRepository.userSettingsStream()
        ).switchMap { dataStreamContainer ->
            val (
                addressSource,
                location,
                userSettings,
            ) = dataStreamContainer
            when (addressSource) {
                is LocationSource.TempAddress -> {
                    Logger.log("getGeocodeWithLocationAndFavouriteTemp TempAddress")
                    // A temporary address yields its geocode once, without using the location or
                    // the settings.
                    Observable.just(addressSource.getGeocode())
                }

                is LocationSource.Location -> {
                    Logger.log("getGeocodeWithLocationAndFavouriteTemp Location")
                    // Only Data results pass the filter, so nothing is emitted for this
                    // location until reverse geocoding yields one. switchMap drops a pending
                    // lookup when the source, location or settings change.
                    geocodeRepository.getReverseGeocodeOrError(
                        location.latLng,
                        "favorites",
                        userSettings
                    )
                        .filter { it is LocationState.Data }
                        .map { (it as LocationState.Data).geocode }
                }
            }
        }

    }


    /**
     * Each read calls buildGeocodeStream, so every reader gets a separately built stream.
     */
    override val geocodeObservable: Observable<Geocode>
        get() = buildGeocodeStream()


    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        // Pairs the latest geocode with the latest navigator texts, so a change in either rebuilds
        // the entry data.
        val streamGeocodeForAddressAndInformation = ObservableCombineLatest.combineLatest(
            buildGeocodeStream(),
            addressNavigator.observeTexts()
        )
        // Entry data is rebuilt whenever the geocode or the texts change. The same effective point
        // (the user's GPS point when the geocode has one) feeds both the entry point and the
        // selected location.
        streamGeocodeForAddressAndInformation.subscribe{ (addressSource, texts) ->
            entryDataSubject.onNext(
                EntryData(
                    ChooseOnMapUiModel(
                        texts.pickupHeaderTitle,
                        texts.confirmFavoriteButton
                    ),
                    EntryPoint.Data(
                        addressSource.effectiveLatLng,
                        "favorites"
                    ),
                    TempGeocodeState.Location(
                        addressSource.effectiveLatLng,
                        true,
                        texts.loadingMessage
                    ),
                    addressSource
                )
            )
        }.let(::addDisposable)

        // A submit becomes true and a reset becomes false, so both share one pipeline. The flag
        // decides the navigator call at the end.
        val streamSubmitData = Observable.merge(
            submitSubject.map { true },
            resetSubject.map { false }
        ).debounce()
            .switchMap { flag ->
                ObservableCombineLatest.combineLatest(
                    tempGeocodeRelay
                        .filter { it is TempGeocodeState.Data }
                        .map { it as TempGeocodeState.Data }
                        .take(1),
                    FlowCombiner.combine(
                        this.addressNavigator.observeSaveFlag(),
                        this.addressNavigator.observeEditFlag()
                    )
                )
                    .map { (tempGeocodeData, saveAndEditFlags) ->
                        Triple(
                            first = tempGeocodeData,
                            second = saveAndEditFlags.first,
                            third = saveAndEditFlags.second
                        )
                    }
                    .map {
                        // Only the geocode goes into the favorite address. The save and edit flags
                        // are not used past the Triple.
                        FavoriteAddress.Data(it.first.geocode)
                    }
                    .map { address ->
                        Pair(address, flag)
                    }
            }
            .map { pair -> Pair(pair.first, pair.second) }
        // Each element pairs the favorite address built from the first Data state after a press
        // with that press's flag. A newer press replaces a still-pending one through switchMap.
        streamSubmitData.subscribe { (favoriteAddress, isSetOnMap) ->
            Logger.log("confirmButtonClicked")
            // A submit confirms the favorite and leaves the screen open.
            if (isSetOnMap) {
                this.addressNavigator.confirmFavorite(favoriteAddress)
            } else {
                if (!isSetOnMap) {
                    // A reset confirms the address and then closes the screen, in that order.
                    this.addressNavigator.confirmAddress(favoriteAddress)
                    this.addressNavigator.finish()
                }
            }
        }.let(::addDisposable)

        // Every Data state in the relay is paired with the current mode. A mode change alone
        // re-emits the latest pair.
        val streamSave = ObservableCombineLatest.combineLatest(
            tempGeocodeRelay
                .filter { it is TempGeocodeState.Data }
                .map { it as TempGeocodeState.Data },
            addressNavigator.observeModes()
        )
        streamSave.subscribe{(tempGeocodeData, modes) : Pair<TempGeocodeState.Data, SearchAddressModes> ->
            Logger.log("on tempGeocode $tempGeocodeData")
            // Only OrderFlow records the temporary geocode for analytics. The other modes do
            // nothing here.
            when (modes) {
                is SearchAddressModes.OrderFlow -> {
                    AnalyticsTracker.getInstance().saveTempGeocode(
                        "favorites",
                        tempGeocodeData.geocode.effectiveLatLng
                    )
                }

                is SearchAddressModes.EditInRideDestination -> {}
                is SearchAddressModes.Mock -> {}
            }
        }.let(::addDisposable)

        // Map move events pass through throttle(300L) before they are combined with the permission
        // status.
        val mapEndStream = mapNotifier.observeMapMoves()
            .throttle(300L)
        // Only granted permission statuses pass, so map moves cause no user-location lookups until
        // permission is granted.
        val locationStream = locationRepository.permissionStatus
            .filter { it.isGranted() }
        // Only Location gestures pass, and the cast in the merge below depends on this filter.
        val mapGestures  = mapNotifier.observeMapGestures()
            .filter { it is MapNotifier.Event.Location }

        // There are two sources of camera targets. A map move, with permission granted, takes one
        // current user location reading through take(1). A Location gesture supplies its own
        // point. Either way a single latLng results.
        val streamLocationsForUpdateCamera = Observable.merge(
            ObservableCombineLatest.combineLatest(mapEndStream, locationStream)
            .switchMap { moveAndPermission ->
                locationRepository.observeUserLocation()
                    .take(1)
                    .map { userLocation -> Pair(moveAndPermission, userLocation) }
            }
            .map {
                // The move event and the permission status are dropped here, leaving only the
                // user's position.
                val (_, userLocation) = it
                userLocation.latLng
            },
            mapGestures.throttle(300L)
            .map { (it as MapNotifier.Event.Location).latLng }
        )

        // The merged points are throttled again and paired with the mode. In OrderFlow each point
        // is logged to analytics before the camera moves.
        ObservableCombineLatest.combineLatest(streamLocationsForUpdateCamera.throttle(300L), addressNavigator.observeModes())
            .doOnNext { (latLng, modes) ->
                when (modes) {
                    is SearchAddressModes.OrderFlow -> {
                        AnalyticsTracker.getInstance().saveLocation("favorites", latLng)
                    }

                    is SearchAddressModes.EditInRideDestination -> {}
                    is SearchAddressModes.Mock -> {}
                }
            }
            .map { (latLng, _) -> latLng }
            .doOnNext { latLng ->
                mapNotifier.emit(
                    MapNotifier.Update.Move(
                        latLng,
                        true,
                        null
                    )
                )
            }
            .subscribe { latLng ->
                Logger.log("set choose on map mapLocateClicked")
                // The camera move is emitted in doOnNext, so it goes out before this reverse
                // geocode request for the same point is sent.
                reverseGeocodeSubject.onNext(
                    ReverseGeocodeTempGeocodeParams(
                        latLng,
                        true
                    )
                )
            }.let(::addDisposable)
    }
}
