/*
 * Backs the drawer where a favourite's location is picked on the map. When activated, it wires
 * four subscriptions. The first builds the drawer's entry data from a starting geocode and the
 * booking texts. The second turns submit or reset clicks into a favourite event and a screen
 * request. The third reports each settled temporary geocode to analytics. The fourth moves the map
 * and asks for a reverse geocode on locate clicks or map moves. The starting geocode comes from
 * getGeocodeWithLocationAndFavourite, which also backs geocodeObservable, and state passes between
 * the streams through the base class's subjects and relay.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.debounce
import com.veldevia.android.redesign.extentions.throttleOnClick as debounceClick
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import io.reactivex.rxjava3.core.Observable
import unnamed.AnalyticsTracker
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.LocationSource
import unnamed.LocationState
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.ObservableCombineLatest
import unnamed.UserManagementRepository
import unnamed.combineLatest
import unnamed.combineLatestTriple

/**
 * The map notifier and the geocode and user repositories go to the base class and are also kept
 * here, because the subscriptions below use them directly.
 */
class FavouritesChooseOnMapDrawerViewModel(
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val mapNotifier: MapNotifier,
    private val gettFlow: GettFlow,
    private val geocodeRepository: GeocodeRepository,
    private val locationRepository: LocationRepository,
    private val userManagementRepository: UserManagementRepository,
): BaseChooseOnMapDrawerViewModel(
    mapNotifier,
    geocodeRepository,
    userManagementRepository,
) {

    // region props
    // The booking texts (category media) the drawer reads its title, button and loading texts from.
    val addressFlow = gettFlow.actionProcessor

    // endregion

    // region overrides
    override fun activate() {
        // The base class activation runs before this drawer adds its own subscriptions through
        // addDisposable.
        super.activate()
        // Each time the starting geocode or the booking texts emit, a fresh EntryData is pushed.
        // Its entry point and initial address both use the geocode's GPS position, and the address
        // starts as an init Location whose search text is the map loading text.
        Logger.log("onAttachedToDrawer")


        // region on prepare, got geocode
        addDisposable(
            getGeocodeWithLocationAndFavourite().combineLatest(
                flow1 = addressFlow.observeOrderMedia(),
            ).subscribe { (locationGeocode, categoryMedia) ->
                entryDataSubject.onNext(
                    EntryData(
                        chooseOnMapUiModel = ChooseOnMapUiModel(
                            titleText = categoryMedia.common.pickupHeaderTitle,
                            confirmButtonText = categoryMedia.common.confirmFavorite
                        ),
                        entryPoint = EntryPoint.Data(
                            latLng = locationGeocode.getUserGpsLatLng(),
                            origin = "favorites"
                        ),
                        addressData = TempGeocodeState.Location(
                            latLng = locationGeocode.getUserGpsLatLng(),
                            isInit = true,
                            searchText = categoryMedia.map.loading,
                        ),
                        entryGeocode = locationGeocode,
                    )
                )
            }
        )
        // endregion

        // region observe confirmButtonAddressState
        addDisposable(
            Observable.merge(
                submitSubject.map { true },
                resetSubject.map { false }
            )
                .debounceClick()
                .switchMap { isSubmitButtonClick ->
                    tempGeocodeRelay
                        .filter { it is TempGeocodeState.Data }
                        .map { it as TempGeocodeState.Data }
                        .take(1)
                        .combineLatest(
                            flow1 = ObservableCombineLatest.combine(
                                searchAddressFavouritesNavigator.favouriteState(),
                                searchAddressFavouritesNavigator.favouriteEvents(),
                            ),
                        )
                        .map {
                            // The combined value is (temp data, (favourite state, favourite
                            // item)). Flattening it into a Triple lets the next step destructure
                            // all three. take(1) fixes the temp geocode at click time, but later
                            // emissions from the navigator streams still re-run the chain until
                            // the next click switches it away.
                            Triple(it.first, it.second.first, it.second.second)
                        }
                        .map { (tempGeocodeData, favouriteNotGrantedState, favouriteItem) ->
                            FavouriteEnums.createFavouriteData(
                                favouriteState = favouriteNotGrantedState,
                                geocode = tempGeocodeData.geocode,
                                originalFavouriteGeocodeData = favouriteItem
                            )
                        }
                        .doOnNext { favouriteConfirmData ->
                            if (isSubmitButtonClick) {
                                // A submit records the address with its coordinates and full
                                // address. A reset only records a removal. Both paths still go on
                                // to post the favourite data.
                                AnalyticsTracker.instance().saveAddress(
                                    "favorites",
                                    favouriteConfirmData.geocode.getUserGpsLatLng(),
                                    favouriteConfirmData.geocode.getFullAddress()
                                )
                            } else {
                                // The reset branch sends only the "favorites" source, with no
                                // position or address.
                                AnalyticsTracker.instance().removeAddress("favorites")
                            }
                        }
                        .map {
                            // The click kind travels with the data so the subscriber can choose
                            // the back animation without reading the subjects again.
                            Pair(it, isSubmitButtonClick)
                        }
                }
                .subscribe { (favouriteData, isSubmitButtonClick) ->
                    Logger.log("confirmButtonClicked")

                    // The favourite data is posted before the screen request, so the search screen
                    // receives it as it is shown.
                    searchAddressFavouritesNavigator.postFavouriteEvent(
                        favouriteData
                    )
                    // backWithAnimation is true only for a submit. A reset returns to the same
                    // screen without the animation.
                    searchAddressFavouritesNavigator.requestScreen(
                        SearchAddressFavouritesNavigator.ScreenRequest(
                            screen = FavouriteEnums.FavouriteScreen.SEARCH_ON_MAP_FAVOURITE,
                            backWithAnimation = isSubmitButtonClick
                        )
                    )
                }
        )
        // endregion

        // region track selected temp geocode
        addDisposable(
            tempGeocodeRelay
                .filter { it is TempGeocodeState.Data }
                .map { it as TempGeocodeState.Data }
                .subscribe { tempGeocode ->
                    Logger.log("on tempGeocode $tempGeocode")
                    // Every Data state on the relay is tracked, including those produced by map
                    // moves, not just the one confirmed by a click.
                    AnalyticsTracker.instance().trackTempGeocode(
                        "favorites",
                        tempGeocode.geocode.getUserGpsLatLng()
                    )
                }
        )
        // endregion

        // move the map to the user location on locate click, or to a location picked on the map
        addDisposable(
            Observable.merge(
                mapNotifier.mapLocateClickFlow.debounce(300L)
                    .combineLatest(
                        flow1 = locationRepository.permissionStatus.filter { it.isGranted() },
                    )
                    .switchMap { locationRepository.getLocation().take(1) }
                    .map { it.getLatLng() },
                mapNotifier.mapEventFlow
                    .filter { it is MapNotifier.MapEvent.LocationChanged }
                    .debounce(300L)
                    .map { (it as MapNotifier.MapEvent.LocationChanged).latLng }
            ).debounce(
                300L
            ).map {
                // The location reaches this point from one of two sources. One is a single
                // location fix, taken after a locate click once a granted permission status has
                // been seen. The other is a LocationChanged map event. Each source is debounced by
                // 300, and the merged stream is debounced by 300 again, so a burst of moves yields
                // one location after it settles.
                it
            }.subscribe { location ->
                Logger.log("set choose on map mapLocateClicked")
                AnalyticsTracker.instance().saveLocation(
                    "favorites",
                    location
                )

                mapNotifier.setPadding(
                    params = MapNotifier.PaddingUpdate.Padding(
                        location!!,
                        true,
                        null,
                    )
                )

                // The reverse geocode request is flagged as a user location for both the
                // locate-click path and the map-move path.
                reverseGeocodeSubject.onNext(
                    ReverseGeocodeTempGeocodeParams(
                        latLng = location,
                        isUserLocation = true
                    )
                )
            }
        )
    }
    // endregion

    override val geocodeObservable: Observable<Geocode>
        get() = getGeocodeWithLocationAndFavourite()

    // region private methods
    private fun getGeocodeWithLocationAndFavourite(): Observable<Geocode> {
        Logger.log("getGeocodeWithLocationAndFavouriteTemp")
        // combineLatestTriple waits until the address source, location and user settings have each
        // emitted. After that, any new emission switchMaps to a fresh lookup and drops one still
        // in flight.
        return searchAddressFavouritesNavigator.addressSourceFlow().combineLatestTriple(
            flow1 = locationRepository.getLocation(),
            flow2 = userManagementRepository.userSettingsStream(),
        ).switchMap { (addressSource, location, userSettings) ->
            when (addressSource) {
                is LocationSource.TempAddress -> {
                    Logger.log("getGeocodeWithLocationAndFavouriteTemp TempAddress")
                    // A temporary address is used as it stands, so the current location and
                    // settings do not affect the result.
                    Observable.just(addressSource.getGeocode())
                }
                is LocationSource.Location -> {
                    Logger.log("getGeocodeWithLocationAndFavouriteTemp Location")
                    // For the Location source, the current location is reverse-geocoded with the
                    // current user settings.
                    geocodeRepository.getReverseGeocodeOrError(
                        latLng = location.getLatLng(),
                        source = "favorites",
                        userSettings = userSettings,
                    ).filter {
                        // Only Data states pass through. If the lookup never yields Data, this
                        // branch emits nothing, and the entry data is not built for that location.
                        it is LocationState.Data
                    }.map {
                        (it as LocationState.Data).geocode
                    }
                }
            }
        }
    }
    // endregion
}
