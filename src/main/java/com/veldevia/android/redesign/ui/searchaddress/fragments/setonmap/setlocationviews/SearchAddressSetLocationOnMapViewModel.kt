/*
 * Drives the search-address choose-on-map control from navigator state, through three independent
 * Rx chains started in onCreate. The first maps address modes, screen texts and search tab state
 * to a Show or Gone UI state posted to uiModeLiveData. The second turns throttled add-favourite
 * events into fixed OpenFavouriteParams posted to favouriteLiveData. The third, on a throttled
 * choose-on-map event, selects an address through SearchInteractor, stores the result with the
 * navigator and then navigates to the ChooseOnMap screen. Each subscription is handed to
 * addDisposable.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews

import com.veldevia.android.redesign.extentions.throttleEvents
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.android.redesign.ui.searchaddress.ChooseOnMapSource
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.GeocodeData
import unnamed.Logger

class SearchAddressSetLocationOnMapViewModel(
    private val searchAddressScreenNavigator: SearchAddressScreenNavigator,
    private val searchInteractor: SearchInteractor,
) : BaseSetLocationOnMapViewModel() {

    override fun onCreate() {
        super.onCreate()

        /** Enable/Disable location predicte based on screen states */
        searchAddressScreenNavigator.observeModes()
            .withLatestFrom(searchAddressScreenNavigator.observeTexts())
            .switchMap { (addressModes, screenTexts) ->
                if (addressModes.isChooseOnMapAllowed) {
                    // A mode emission is dropped until the texts stream has emitted at least once;
                    // switchMap then follows the tab state and drops the previous tab subscription
                    // whenever the modes change.
                    searchAddressScreenNavigator.observeSearchTabState()
                        .map { searchTabState ->
                            if (searchTabState.tab.isChooseOnMapShown)
                                // Favourites mode shows the add-favourite label and otherwise the
                                // choose-on-map label; the tab's animate flag passes through to
                                // both Show and Gone.
                                LocationUiState.Show(
                                    text = if (searchTabState.isFavouritesMode)
                                        screenTexts.addNewFavoriteButton
                                    else
                                        screenTexts.chooseOnMap,
                                    animate = searchTabState.tab.animate,
                                    isFav = searchTabState.isFavouritesMode,
                                )
                            else
                                LocationUiState.Gone(searchTabState.tab.animate)
                        }
                } else {
                    // Disallowed modes yield one Gone without animation and ignore tab state until
                    // the modes change again.
                    Observable.just(LocationUiState.Gone(false))
                }
            }
            .distinctUntilChanged()
            .subscribe(
                { locationOnMapUiMode ->
                    Logger.log("setLocationOnMapUiMode $locationOnMapUiMode")
                    // postValue lets this run off the main thread, and distinctUntilChanged above
                    // keeps equal states from being posted twice in a row.
                    uiModeLiveData.postValue(locationOnMapUiMode)
                },
            )
            .let(::addDisposable)

        /** Open favourite flow */
        addFavouriteSubject.throttleEvents()
            .map {
                // Every throttled add-favourite event produces the same parameters, with no
                // address and isFromMap set.
                SearchScreenDrawerViewModel.OpenFavouriteParams(
                    noTabsScreenType = 3,
                    favouriteScreenNavigationSource = 5,
                    isFromMap = true,
                    address = null,
                    isFromSearchMyAddesses = false,
                )
            }
            .subscribe(
                { openFavouriteParams ->
                    Logger.log("openFavouriteFlow")
                    favouriteLiveData.postValue(openFavouriteParams)
                },
            )
            .let(::addDisposable)

        /** Choose on map: "selected" (we have chosen geocode) */
        chooseOnMapSubject.throttleEvents()
            .withLatestFrom(
                Observable.combineLatest(
                    searchAddressScreenNavigator.observeFirstGeocode(),
                    searchAddressScreenNavigator.observeChooseOnMapSource(),
                    BiFunction { t1: GeocodeData, t2: ChooseOnMapSource -> Pair(t1, t2) },
                ),
            )
            .map { Pair(it.second.first, it.second.second) }
            .switchMap { (firstGeocode, lastSelectedGoogleAddres) ->
                if (firstGeocode is GeocodeData.Found) {
                    // The choose-on-map event is dropped unless both the first-geocode and source
                    // streams have already emitted; a found first geocode takes priority over the
                    // source.
                    Logger.log("onChooseOnMapSelected FirstGeocodeInList not empty")
                    searchInteractor.selectAddressWithSettings(
                        firstGeocode.geocode,
                        0,
                        "autocomplete",
                    )
                        .map { GeocodeData.Found(it.geocode) }
                } else {
                    // Fallback: with no found first geocode, a Selected source supplies the
                    // geocode to select.
                    if (lastSelectedGoogleAddres is ChooseOnMapSource.Selected) {
                        searchInteractor.selectAddressWithSettings(
                            lastSelectedGoogleAddres.geocode,
                            0,
                            "autocomplete",
                        )
                            .map { GeocodeData.Found(it.geocode) }
                    } else {
                        Logger.log("onChooseOnMapSelected FirstGeocodeInList Empty")
                        // Neither is available, so Empty is stored and navigation still happens.
                        Observable.just(GeocodeData.Empty())
                    }
                }
            }
            .doOnNext { geocodeData -> searchAddressScreenNavigator.setSelectedGeocode(geocodeData) }
            .subscribe(
                { geocodeData ->
                    Logger.log("onChooseOnMapSelected $geocodeData")
                    // Reached for every result, Empty included, after setSelectedGeocode has run
                    // in doOnNext; switchMap cancels a pending selection if another event arrives
                    // first.
                    searchAddressScreenNavigator.navigateTo(SearchAddressScreenNavigator.Screen.ChooseOnMap)
                },
            )
            .let(::addDisposable)
    }
}
