package com.veldevia.android.redesign.ui.favourites.setlocationviews

import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapViewModel
import com.veldevia.android.redesign.ui.favourites.enums.FavouriteEnums
import io.reactivex.rxjava3.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.GeocodeData
import unnamed.Logger
import unnamed.OrderFlowInteractor
import unnamed.SearchAddressFavouritesNavigator

class FavouritesSetLocationOnMapViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val searchInteractor: SearchInteractor
) : BaseSetLocationOnMapViewModel() {

    /**
     * Starts false, so the shadow stays hidden until true is pushed, and combineLatest below can
     * emit as soon as a keyboard height arrives.
     */
    val shadowVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onAttached() {
        super.onAttached()
        attachChooseOnMapSelectedHandler()
        attachUiHandler()
        attachShadowHandler()
    }

    private fun attachChooseOnMapSelectedHandler() {
        // Clicks that come before getFirstGeocodeInList has emitted are dropped by withLatestFrom.
        // A newer click makes switchMap drop a details lookup still in progress.
        onChooseOnMapSelected
            .throttleClicks()
            .withLatestFrom(
                searchAddressFavouritesNavigator.getFirstGeocodeInList(),
            )
            .map { it.second }
            .switchMap { firstGeocodeInList ->
                when (firstGeocodeInList) {
                    is GeocodeData.Empty -> {
                        Logger.log("onChooseOnMapSelected FirstGeocodeInList Empty")
                        // Empty is passed on, not filtered out, so the temp favourite is still
                        // overwritten and the map screen still opens.
                        Observable.just<GeocodeData>(GeocodeData.Empty)
                    }
                    is GeocodeData.Data -> {
                        Logger.log("onChooseOnMapSelected FirstGeocodeInList not empty")
                        searchInteractor.getGeocodeDetails(
                            firstGeocodeInList.geocode,
                            0,
                            "autocomplete",
                        )
                            .map<GeocodeData> {
                                GeocodeData.Data(it.geocode)
                            }
                    }
                }
            }.doOnNext { geocodeData ->
                searchAddressFavouritesNavigator.setFavouriteTemp(geocodeData)
            }.subscribe {
                Logger.log("onChooseOnMapSelected $it")
                // Runs after doOnNext has stored the temp favourite, so the map screen opens with
                // that value already set.
                searchAddressFavouritesNavigator.openScreen(FavouriteEnums.FavouriteScreen.SEARCH_ON_MAP_FAVOURITE)
            }.let(::addDisposable)
    }

    private fun attachUiHandler() {
        orderFlowInteractor.getCurrentOrderStates()
            .map {
                BaseSetLocationOnMapViewModel.Action.UiMode(
                    it.uiConfig.mode,
                    false,
                    false,
                )
            }
            .subscribe { uiModeShow ->
                Logger.log("setLocationOnMapUiMode $uiModeShow")
                uiMode.postValue(uiModeShow)
            }.let(::addDisposable)
    }

    private fun attachShadowHandler() {
        // The shadow shows only when it is requested and no keyboard is up. For example, true with
        // height 0 shows it, and true with height 320 hides it. Repeated heights are ignored.
        Observables.combineLatest(
            shadowVisible,
            onKeyboardHeightChanged.distinctUntilChanged()
        ) { shadowVisible, keyboardSize -> shadowVisible && keyboardSize == 0 }
            .subscribe { showShadow ->
                Logger.log("setLocationOnMapShadow $showShadow")
                shadowVisibility.postValue(showShadow)
            }.let(::addDisposable)
    }
}
