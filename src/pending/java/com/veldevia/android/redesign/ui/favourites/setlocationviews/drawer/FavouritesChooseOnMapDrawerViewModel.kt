/*
 * Drives the favourites choose-on-map drawer by subscribing four pipelines when it is attached.
 * resolveGeocodeWithLocation prefers the navigator's temporary favourite over a geocode looked up
 * for the user's location. Paired with the current order state, that geocode becomes a drawer
 * Event. A confirm or cancel click builds a SavedFavourite from the first temp action, the
 * favourite state and the original favourite cache, then stores it and sets a navigator result.
 * Temp actions are tracked in analytics, and locate or GPS-marker clicks are tracked, move the
 * camera and emit mapLocate.
 */
package com.veldevia.android.redesign.ui.favourites.setlocationviews.drawer

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.throttleEvents as throttleClicks
import com.veldevia.android.redesign.extentions.throttleMillis
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.favourites.enums.FavouriteEnums
import io.reactivex.rxjava3.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.AnalyticsTracker
import unnamed.FavouriteGeocodeData
import unnamed.GeocodeData
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.OrderFlowInteractor
import unnamed.SearchAddressFavouritesNavigator

class FavouritesChooseOnMapDrawerViewModel(
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val mapNotifier: MapNotifier,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val geocodeRepository: GeocodeRepository,
    private val locationRepository: LocationRepository,
) : BaseChooseOnMapDrawerViewModel(mapNotifier, geocodeRepository) {

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        attachGeocodeResolver()
        attachConfirmHandler()
        attachTempGeocodeHandler()
        attachMapLocateHandler()
    }

    /**
     * Each call builds a new chain, so base-class subscribers and attachGeocodeResolver subscribe
     * independently and may each trigger their own location lookup.
     */
    override fun getGeocodeObservable(): Observable<Geocode> {
        return resolveGeocodeWithLocation()
    }

    private fun attachGeocodeResolver() {
        // Geocodes emitted before any order state arrives are dropped. The order state supplies
        // the title, subtitle and confirm button text, and the geocode's userGpsLatLng is used for
        // both the target and the action.
        resolveGeocodeWithLocation()
            .withLatestFrom(
                orderFlowInteractor.getCurrentOrderStates(),
            )
            .subscribe { (geocode, orderState) ->
                drawerEvent.onNext(
                    BaseChooseOnMapDrawerViewModel.Event(
                        BaseChooseOnMapDrawerViewModel.Params(
                            orderState.texts.title,
                            orderState.texts.subtitle
                        ),
                        BaseChooseOnMapDrawerViewModel.Target.Favorite(
                            geocode.userGpsLatLng,
                            "favorites"
                        ),
                        BaseChooseOnMapDrawerViewModel.Action.Location(
                            geocode.userGpsLatLng,
                            true,
                            orderState.confirmButton.text
                        ),
                        geocode
                    )
                )
            }
            .let(::addDisposable)
    }

    /**
     * When temporary geocode is chosen we give priority to it above user's location
     */
    fun resolveGeocodeWithLocation(): Observable<Geocode> {
        Logger.log("getGeocodeWithLocationAndFavouriteTemp")
        // Emits only when the favourite temp stream emits, and only if a user location has already
        // been seen. switchMap drops an unfinished lookup when a newer temp value arrives.
        return searchAddressFavouritesNavigator.getFavouriteTemp()
            .withLatestFrom(
                locationRepository.getUserLocation(),
            ).switchMap {
                when (val address = it.first) {
                    is GeocodeData.Data -> {
                        Logger.log("getGeocodeWithLocationAndFavouriteTemp TempAddress")
                        Observable.just(address.geocode)
                    }

                    is GeocodeData.Empty -> {
                        Logger.log("getGeocodeWithLocationAndFavouriteTemp Location")
                        // Lookup results that are not Data are filtered out, so an unresolved
                        // location produces no emission at all.
                        geocodeRepository.getGeocode(it.second.latLng, "favorites")
                            .filter { it is GeocodeData.Data }
                            .map { (it as GeocodeData.Data).geocode }
                    }
                }
            }
    }

    private fun attachConfirmHandler() {
        // Confirm maps to true and cancel maps to false, and the merge lets a single throttle
        // cover both buttons.
        val event = Observable.merge(
            confirmClicked.map { true },
            cancelClicked.map { false },
        )

        // A new click replaces any confirm flow still waiting on an earlier one.
        event.throttleClicks()
            .switchMap { isConfirm -> buildConfirmFlow(isConfirm) }
            .subscribe { (favGeocode, isConfirm) ->
                Logger.log("confirmButtonClicked")
                // The favourite is stored before the result is set, so anything reacting to the
                // result can already read it.
                searchAddressFavouritesNavigator.setFavouriteGeocode(favGeocode)
                searchAddressFavouritesNavigator.setResult(
                    SearchAddressFavouritesNavigator.Result(
                        FavouriteEnums.FavouriteScreen.SEARCH_ON_MAP_FAVOURITE,
                        isConfirm
                    )
                )
            }
            .let(::addDisposable)
    }

    private fun attachTempGeocodeHandler() {
        // Only TempAction values are tracked; any other Action kind is ignored.
        tempGeocode
            .filter { it is BaseChooseOnMapDrawerViewModel.Action.TempAction }
            .map { it as BaseChooseOnMapDrawerViewModel.Action.TempAction }
            .subscribe {
                Logger.log("on tempGeocode $it")
                AnalyticsTracker.getInstance().trackTempLocation("favorites", it.geocode.userGpsLatLng)
            }
            .let(::addDisposable)
    }

    private fun attachMapLocateHandler() {
        // Locate clicks use the user's latest location, while GPS marker clicks use the clicked
        // marker's position. Each source is throttled to 300 ms, and the merge is throttled again.
        // Because non-granted permission values are filtered out before withLatestFrom, once a
        // granted value has been seen, later clicks still pass.
        Observable.merge(
            mapNotifier.getMapLocateClicked()
                .throttleMillis(300L)
                .withLatestFrom(
                    locationRepository.getLocationPermission()
                        .filter { it.isGranted() },
                )
                .withLatestFrom(
                    locationRepository.getUserLocation(),
                ).map { it.second.latLng },
            mapNotifier.getMapMarkerClicked()
                .filter {
                    it is MapNotifier.ClickedParams.GpsMarker
                }
                .throttleMillis(300L)
                .map { (it as MapNotifier.ClickedParams.GpsMarker).clickedMarkerLatLng }
        ).throttleMillis(300L)
            .map { it }
            .subscribe {
                Logger.log("set choose on map mapLocateClicked")
                AnalyticsTracker.getInstance().trackLocateClicked("favorites", it)
                // The camera is moved first, then mapLocate reports the same position with the
                // flag set to true.
                mapNotifier.update(MapNotifier.Update.Camera(it, true, null))
                mapLocate.onNext(
                    BaseChooseOnMapDrawerViewModel.MapLocate(
                        it,
                        true
                    )
                )
            }
            .let(::addDisposable)
    }

    /**
     * Emits at most one pair, because of take(1). If favourite state or original-favourite-updated
     * has not emitted yet, the temp action is dropped and nothing is emitted. Example: cancel
     * still builds a SavedFavourite and returns (favourite, false), which the caller stores.
     */
    private fun buildConfirmFlow(isConfirm: Boolean): Observable<Pair<FavouriteGeocodeData.SavedFavourite, Boolean>> {
        val tempAction = tempGeocode
            .filter { it is BaseChooseOnMapDrawerViewModel.Action.TempAction }
            .map { it as BaseChooseOnMapDrawerViewModel.Action.TempAction }
            .take(1)

        val initFavCache = Observables.combineLatest(
            searchAddressFavouritesNavigator.getFavouriteState(),
            searchAddressFavouritesNavigator.getOriginalFavouriteUpdated(),
        )

        return tempAction
            .withLatestFrom(initFavCache)
            .map {
                Triple(it.first, it.second.first, it.second.second)
            }.map { (tempAction, state, initCache) ->
                FavouriteEnums.createSavedFavourite(state, tempAction.geocode, initCache)
            }.doOnNext {
                // This runs once for the single built favourite. The confirm event records its
                // position and address, while the cancel event records only the source.
                if (isConfirm) {
                    AnalyticsTracker.getInstance().trackConfirmClicked("favorites", it.geocode.userGpsLatLng, it.geocode.address)
                } else {
                    AnalyticsTracker.getInstance().trackCancelClicked("favorites")
                }
            }.map {
                return@map it to isConfirm
            }
    }

}
