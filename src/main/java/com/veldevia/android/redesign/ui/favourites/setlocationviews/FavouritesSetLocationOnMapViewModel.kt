/*
 * Wires the favourites set-location-on-map screen's base view model streams to navigation and UI
 * LiveData. onCreate subscribes three pipelines, each handed to addDisposable. A throttled
 * choose-on-map click resolves the navigator's first listed geocode, selecting it through
 * searchInteractor when found and otherwise using Empty. It stores the result with
 * setGeocodeResult and then requests the search-on-map favourite screen. Order states map to a
 * gone UI state, and shadow visibility is combined with keyboard height.
 */
package com.veldevia.android.redesign.ui.favourites.setlocationviews

import com.veldevia.android.redesign.extentions.throttleEvents as throttleClicks
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapViewModel
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.GeocodeResult
import unnamed.Logger
import unnamed.OrderFlowInteractor

class FavouritesSetLocationOnMapViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val searchInteractor: SearchInteractor
) : BaseSetLocationOnMapViewModel() {

    /**
     * Starts as false, so the combineLatest in attachShadowHandler can emit as soon as
     * heightSubject gives its first value.
     */
    val shadowVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onCreate() {
        super.onCreate()
        attachChooseOnMapSelectedHandler()
        attachUiHandler()
        attachShadowHandler()
    }

    private fun attachChooseOnMapSelectedHandler() {
        // Clicks that arrive before firstGeocodeInList has emitted are dropped by withLatestFrom.
        // switchMap discards a still-running address selection when a newer click comes in.
        chooseOnMapSubject
            .throttleClicks()
            .withLatestFrom(
                searchAddressFavouritesNavigator.firstGeocodeInList(),
            )
            .map { it.second }
            .switchMap { firstGeocodeInList ->
                when (firstGeocodeInList) {
                    is GeocodeResult.Found -> {
                        Logger.log("onChooseOnMapSelected FirstGeocodeInList not empty")
                        // The selection result is re-wrapped as Found with its geocode, so both
                        // branches yield a GeocodeResult for setGeocodeResult.
                        searchInteractor.selectAddressWithSettings(
                            firstGeocodeInList.geocode,
                            0,
                            "autocomplete",
                        )
                            .map<GeocodeResult> {
                                GeocodeResult.Found(it.geocode)
                            }
                    }
                    // Any other result (Empty; Success and Error do not come from the list) counts as none.
                    else -> {
                        Logger.log("onChooseOnMapSelected FirstGeocodeInList Empty")
                        Observable.just<GeocodeResult>(GeocodeResult.Empty())
                    }
                }
            }.doOnNext { geocodeData ->
                searchAddressFavouritesNavigator.setGeocodeResult(geocodeData)
            }.subscribe {
                Logger.log("onChooseOnMapSelected $it")
                // Runs after the doOnNext above, so the geocode (Found or Empty) is already stored
                // when the screen is requested.
                searchAddressFavouritesNavigator.requestScreen(
                    SearchAddressFavouritesNavigator.ScreenRequest(FavouriteEnums.FavouriteScreen.SEARCH_ON_MAP_FAVOURITE)
                )
            }.let(::addDisposable)
    }

    private fun attachUiHandler() {
        orderFlowInteractor.getCurrentOrderStates()
            .map {
                // OrderStates carries no ui mode for the set-location button, so it stays gone.
                BaseSetLocationOnMapViewModel.LocationUiState.Gone(false)
            }
            .subscribe { uiModeShow ->
                Logger.log("setLocationOnMapUiMode $uiModeShow")
                // postValue can be called from any thread; if several values are posted before the
                // main thread runs, only the last one is delivered.
                uiModeLiveData.postValue(uiModeShow)
            }.let(::addDisposable)
    }

    private fun attachShadowHandler() {
        // Example: shadowVisible true with height 0 gives true, while true with height 300 gives
        // false. distinctUntilChanged stops a repeated height from re-emitting.
        Observables.combineLatest(
            shadowVisible,
            heightSubject.distinctUntilChanged()
        ) { shadowVisible, keyboardSize -> shadowVisible && keyboardSize == 0 }
            .subscribe { showShadow ->
                Logger.log("setLocationOnMapShadow $showShadow")
                shadowLiveData.postValue(showShadow)
            }.let(::addDisposable)
    }
}
